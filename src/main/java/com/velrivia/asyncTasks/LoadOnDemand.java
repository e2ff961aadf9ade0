/*
 * Loads on-demand audio items on a background thread and reports them to a RadioListListener as
 * ItemRadio objects, together with the parse status and any server success and msg. The request
 * body comes from the caller; onStart runs before the request and onEnd on the UI thread
 * afterwards.
 */
package com.velrivia.asyncTasks;

import android.os.AsyncTask;

import com.velrivia.interfaces.RadioListListener;
import com.velrivia.item.ItemRadio;
import com.velrivia.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadOnDemand extends AsyncTask<String, String, String> {

    /**
     * Left at "0" and empty when every entry is an item.
     */
    private String success = "0", msg = "";
    private ArrayList<ItemRadio> arrayList_radio;
    private RadioListListener loadListener;
    private RequestBody requestBody;

    public LoadOnDemand(RadioListListener loadListener, RequestBody requestBody) {
        this.loadListener = loadListener;
        this.requestBody = requestBody;
        arrayList_radio = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        loadListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            JSONObject mainJson = new JSONObject(JSONParser.okhttpPost("https://api.example/api.php", requestBody));
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");

            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);

                if (!objJson.has("success")) {
                    // Items use the nine-argument ItemRadio form with the type tag "ondemand",
                    // built from id, the mp3_ keys and total_views, unlike the station form used
                    // for home lists.
                    ItemRadio objItem = new ItemRadio(objJson.getString("id"),
                            objJson.getString("mp3_title"),
                            objJson.getString("mp3_url"),
                            objJson.getString("mp3_thumbnail_b"),
                            objJson.getString("mp3_thumbnail_s"),
                            objJson.getString("mp3_duration"),
                            objJson.getString("total_views"),
                            objJson.getString("mp3_description"),
                            "ondemand");

                    arrayList_radio.add(objItem);

                } else {
                    // A success key marks a status record, which sets success and msg instead of
                    // adding an item.
                    success = objJson.getString("success");
                    msg = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields "0", still passing items parsed before it.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        loadListener.onEnd(s, success, msg, arrayList_radio);
        super.onPostExecute(s);
    }
}
