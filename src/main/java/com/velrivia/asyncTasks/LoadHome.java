/*
 * Fetches the home screen data on a background thread and splits it into featured stations,
 * most-viewed stations and on-demand categories for a HomeListener. Here ONLINE_RADIO is read as
 * an object holding three arrays, which are parsed one after another into the lists created in the
 * constructor. onStart fires before the request and onEnd on the UI thread with the status and all
 * three lists.
 */
package com.velrivia.asyncTasks;

import android.os.AsyncTask;

import com.velrivia.interfaces.HomeListener;
import com.velrivia.item.ItemOnDemandCat;
import com.velrivia.item.ItemRadio;
import com.velrivia.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadHome extends AsyncTask<String, String, String> {

    private ArrayList<ItemRadio> arrayList_featuredradio, arrayList_mostviewradio;
    private ArrayList<ItemOnDemandCat> arrayList_category;
    private HomeListener loadListener;
    private RequestBody requestBody;

    public LoadHome(HomeListener loadListener, RequestBody requestBody) {
        this.loadListener = loadListener;
        this.requestBody = requestBody;
        // The lists are created up front so onEnd receives non-null lists, empty if the request
        // fails before filling them.
        this.arrayList_mostviewradio = new ArrayList<>();
        this.arrayList_featuredradio = new ArrayList<>();
        this.arrayList_category = new ArrayList<>();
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
            // A missing ONLINE_RADIO object or featured_list array fails the whole load before any
            // station is added.
            JSONObject jsonHomeObj = mainJson.getJSONObject("ONLINE_RADIO");
            JSONArray jsonFeatureArray = jsonHomeObj.getJSONArray("featured_list");

            JSONObject objFeaturedJson;
            for (int i = 0; i < jsonFeatureArray.length(); i++) {
                objFeaturedJson = jsonFeatureArray.getJSONObject(i);
                // Both station arrays use the same eleven-argument ItemRadio form with the type
                // tag "radio"; every listed key must be present, since getString throws on a
                // missing key.
                ItemRadio objFeaturedItem = new ItemRadio(objFeaturedJson.getString("id"),
                        objFeaturedJson.getString("radio_name"),
                        objFeaturedJson.getString("radio_url"),
                        objFeaturedJson.getString("radio_frequency"),
                        objFeaturedJson.getString("video_thumbnail_b"),
                        objFeaturedJson.getString("views"),
                        objFeaturedJson.getString("cid"),
                        objFeaturedJson.getString("city_name"),
                        objFeaturedJson.getString("language_name"),
                        objFeaturedJson.getString("radio_description"), "radio");
                arrayList_featuredradio.add(objFeaturedItem);
            }

            // Arrays are parsed in order, so a failure here leaves featured stations filled while
            // the most-viewed and category lists stay empty; for example a response without
            // most_view_list yields status "0" with only the featured list populated.
            JSONArray jsonMostViewArray = jsonHomeObj.getJSONArray("most_view_list");
            JSONObject objMostViewJson;
            for (int i = 0; i < jsonMostViewArray.length(); i++) {
                objMostViewJson = jsonMostViewArray.getJSONObject(i);
                ItemRadio objMostViewItem = new ItemRadio(objMostViewJson.getString("id"),
                        objMostViewJson.getString("radio_name"),
                        objMostViewJson.getString("radio_url"),
                        objMostViewJson.getString("radio_frequency"),
                        objMostViewJson.getString("video_thumbnail_b"),
                        objMostViewJson.getString("views"),
                        objMostViewJson.getString("cid"),
                        objMostViewJson.getString("city_name"),
                        objMostViewJson.getString("language_name"),
                        objMostViewJson.getString("radio_description"), "radio");
                arrayList_mostviewradio.add(objMostViewItem);
            }

            JSONArray jsonCatArray = jsonHomeObj.getJSONArray("ondemand_cat_list");
            JSONObject objCatJson;
            for (int i = 0; i < jsonCatArray.length(); i++) {
                objCatJson = jsonCatArray.getJSONObject(i);
                // Category fields, including total_items, are read as strings and passed straight
                // to ItemOnDemandCat.
                ItemOnDemandCat objCatItem = new ItemOnDemandCat(objCatJson.getString("cid"),
                        objCatJson.getString("category_name"),
                        objCatJson.getString("category_image"),
                        objCatJson.getString("category_image_thumb"),
                        objCatJson.getString("total_items"));
                arrayList_category.add(objCatItem);
            }

            // Status "1" only means all three arrays parsed; it carries no server success flag.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        loadListener.onEnd(s, arrayList_featuredradio, arrayList_mostviewradio, arrayList_category);
        super.onPostExecute(s);
    }
}
