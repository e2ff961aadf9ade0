/*
 * Fetches a list of radios in the background. The caller's request body is posted, the
 * ONLINE_RADIO array is parsed into ItemRadio objects, and the listener is called on the UI thread
 * before and after. onEnd receives the task's own result, the server's success flag and message,
 * and the radios.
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

public class LoadRadioList extends AsyncTask<String, String, String> {

    /**
     * These defaults reach onEnd when the response has no status object: flag "0" and an empty
     * message.
     */
    private String success = "0", msg = "";
    private ArrayList<ItemRadio> arrayList_radio;
    private RadioListListener loadListener;
    private RequestBody requestBody;

    public LoadRadioList(RadioListListener loadListener, RequestBody requestBody) {
        this.loadListener = loadListener;
        this.requestBody = requestBody;
        arrayList_radio = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so onStart can show a dialog.
        loadListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            JSONObject mainJson = new JSONObject(JSONParser.okhttpPost("https://api.example/api.php", requestBody));
            // A response without the ONLINE_RADIO key throws here and ends in "0".
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");

            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);

                // An element with a success key is a status record, not a radio; its values
                // overwrite the defaults, and a later status record would overwrite them again.
                if (!objJson.has("success")) {
                    // Any missing field throws, so one malformed radio makes the whole result "0",
                    // yet the radios added before it stay in the list passed to onEnd.
                    ItemRadio objItem = new ItemRadio(objJson.getString("id"),
                            objJson.getString("radio_name"),
                            objJson.getString("radio_url"),
                            objJson.getString("radio_frequency"),
                            objJson.getString("video_thumbnail_b"),
                            objJson.getString("views"),
                            objJson.getString("cid"),
                            objJson.getString("city_name"),
                            objJson.getString("language_name"),
                            objJson.getString("radio_description"), "radio");
                    arrayList_radio.add(objItem);
                } else {
                    success = objJson.getString("success");
                    msg = objJson.getString("msg");
                }
            }
            // "1" means only that the response parsed; the server's verdict is in success.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // onPostExecute runs on the UI thread, so the listener can update views directly.
        loadListener.onEnd(s, success, msg, arrayList_radio);
        super.onPostExecute(s);
    }
}
