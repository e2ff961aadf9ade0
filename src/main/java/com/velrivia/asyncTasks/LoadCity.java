/*
 * Posts the given request body on a background thread, parses the ONLINE_RADIO array into ItemCity
 * objects, and reports to a CityListener on the UI thread: onStart before the request, onEnd
 * afterwards with the parse status, the server's success and msg, and the cities.
 */
package com.velrivia.asyncTasks;

import android.os.AsyncTask;

import com.velrivia.interfaces.CityListener;
import com.velrivia.item.ItemCity;
import com.velrivia.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCity extends AsyncTask<String, String, String> {

    /**
     * Defaults reported when no status entry appears in the response.
     */
    private String success = "0", msg = "";
    private ArrayList<ItemCity> arrayList_city;
    private CityListener loadListener;
    private RequestBody requestBody;

    public LoadCity(CityListener loadListener, RequestBody requestBody) {
        this.loadListener = loadListener;
        this.requestBody = requestBody;
        arrayList_city = new ArrayList<>();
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

                // An entry carrying a success key is a status record rather than a city, so its
                // success and msg replace the defaults.
                if (!objJson.has("success")) {
                    ItemCity objCity = new ItemCity(objJson.getString("cid"),
                            objJson.getString("city_name"),
                            objJson.getString("city_tagline"));
                    arrayList_city.add(objCity);
                } else {
                    success = objJson.getString("success");
                    msg = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any network or JSON error gives "0"; cities parsed before the error are still passed
            // to onEnd.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        loadListener.onEnd(s, success, msg, arrayList_city);
        super.onPostExecute(s);
    }
}
