/*
 * Posts a request body on a background thread, turns the ONLINE_RADIO array into ItemLanguage
 * objects, and delivers the parse status, the server's success and msg, and the languages to a
 * LanguageListener after calling its onStart.
 */
package com.velrivia.asyncTasks;

import android.os.AsyncTask;

import com.velrivia.interfaces.LanguageListener;
import com.velrivia.item.ItemLanguage;
import com.velrivia.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLanguage extends AsyncTask<String, String, String> {

    /**
     * Stay "0" and empty unless the response includes a status entry.
     */
    private String success = "0", msg = "";
    private ArrayList<ItemLanguage> arrayList_lang;
    private LanguageListener loadListener;
    private RequestBody requestBody;

    public LoadLanguage(LanguageListener loadListener, RequestBody requestBody) {
        this.loadListener = loadListener;
        this.requestBody = requestBody;
        arrayList_lang = new ArrayList<>();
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

                // Entries holding a success key are status records; all others become languages
                // built from lid and language_name, with null for the third field.
                if (!objJson.has("success")) {
                    ItemLanguage objLanguage = new ItemLanguage(objJson.getString("lid"),
                            objJson.getString("language_name"), null);
                    arrayList_lang.add(objLanguage);
                } else {
                    success = objJson.getString("success");
                    msg = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the status is "0" and languages parsed so far are still reported.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        loadListener.onEnd(s, success, msg, arrayList_lang);
        super.onPostExecute(s);
    }
}
