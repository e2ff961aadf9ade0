/*
 * Sends the request body on a background thread and passes the parse status with the server's
 * success flag and message to a SuccessListener, calling onStart first and onEnd on completion.
 */
package com.velrivia.asyncTasks;

import android.os.AsyncTask;

import com.velrivia.interfaces.SuccessListener;
import com.velrivia.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadForgotPass extends AsyncTask<String, String, String> {

    /**
     * Reported unchanged if the array is empty.
     */
    private String success = "0", msg = "";
    private SuccessListener loadListener;
    private RequestBody requestBody;

    public LoadForgotPass(SuccessListener loadListener, RequestBody requestBody) {
        this.loadListener = loadListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        loadListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            String strJson = JSONParser.okhttpPost("https://api.example/api.php", requestBody);
            JSONObject mainJson = new JSONObject(strJson);
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");

            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {

                objJson = jsonArray.getJSONObject(i);

                // Every entry overwrites both values, so the last entry in ONLINE_RADIO decides
                // what is reported; an entry lacking either key aborts parsing with status "0".
                success = objJson.getString("success");
                msg = objJson.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        loadListener.onEnd(s, success, msg);
        super.onPostExecute(s);
    }
}
