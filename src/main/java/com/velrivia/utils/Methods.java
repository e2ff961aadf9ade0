/*
 * Gathers helpers that a screen builds with its Context: toasts and an OK dialog, a connectivity
 * check, theme drawables whose colours come from SharedPref, window setup, image widths and the
 * form body for API posts. The instance holds the Context and a SharedPref made from it, so each
 * helper acts on that screen's resources. Only format is static, and it needs neither.
 */
package com.velrivia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.velrivia.TogoRadios.R;
import com.velrivia.interfaces.InterAdListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Methods {

    private Context context;
    private SharedPref sharedPref;

    public Methods(Context context) {
        this.context = context;
        sharedPref = new SharedPref(context);
    }

    // The listener is for the ad network's close callback; the app names no ad network, so it is not kept.
    public Methods(Context context, InterAdListener interAdListener) {
        this(context);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void getVerifyDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A device with no active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public GradientDrawable getRoundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The 24 dp radius is turned into pixels for this display, so at a density of 2 it is 48
        // px.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics()));
        return drawable;
    }

    public GradientDrawable getGradientDrawable(int firstColor, int secondColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{firstColor, secondColor});
    }

    public GradientDrawable getGradientDrawableToolbar() {
        // The gradient runs left to right from the two stored theme colours. When none were saved,
        // it uses the colorPrimary and colorPrimaryDark resources.
        return getGradientDrawable(sharedPref.getFirstColor(), sharedPref.getSecondColor());
    }

    // Lays the content under a transparent status bar, where StatusBarView draws the theme.
    public void setStatusColor(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void forceRTLIfSupported(Window window) {
        // Only an RTL default locale changes the layout; otherwise the window keeps its direction.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // A view count for display: 950 -> 950, 1500 -> 1.5K, 2300000 -> 2.3M.
    public static String format(double number) {
        if (number < 1000) {
            return String.valueOf((long) number);
        }
        // The exponent counts groups of three digits and is capped at 3, so everything from a
        // billion up uses B. For 45000, log10 is about 4.65, which gives 1, so the result is 45
        // with the letter at index 0, K.
        int exp = Math.min((int) (Math.log10(number) / 3), 3);
        // The pattern "0.#" keeps at most one decimal, and the decimal separator follows the
        // default locale.
        return new DecimalFormat("0.#").format(number / Math.pow(1000, exp)) + "KMB".charAt(exp - 1);
    }

    // The image address to load for a screen: on-demand cards take half the screen's width, other rows a quarter.
    public String getImageThumbSize(String imageUrl, String type) {
        // On a 1080 px screen, an on-demand image asks for w=540 and any other type asks for
        // w=270.
        int width = context.getString(R.string.on_demand).equals(type) ? getScreenWidth() / 2 : getScreenWidth() / 4;
        // An address that already has a query gets the width appended with & instead of a second
        // ?.
        return imageUrl + (imageUrl.contains("?") ? "&" : "?") + "w=" + width;
    }

    public RequestBody getAPIRequest(String methodName, int page, String radioID, String catID, String cityID, String langID,
                                     String searchText, String type, String email, String password, String name,
                                     String phone, String userID, String reportMessage, File file) {
        // method_name is always sent; every other field is sent only when it has a value.
        FormBody.Builder builder = new FormBody.Builder().add("method_name", methodName);
        // A page of 0 or less becomes an empty string and so is left out, as is any null or empty
        // string.
        String[][] fields = {{"page", page > 0 ? String.valueOf(page) : ""}, {"radio_id", radioID}, {"cat_id", catID},
                {"city_id", cityID}, {"lang_id", langID}, {"search_text", searchText}, {"type", type}, {"email", email},
                {"password", password}, {"name", name}, {"phone", phone}, {"user_id", userID}, {"report", reportMessage}};
        for (String[] field : fields) {
            if (!TextUtils.isEmpty(field[1])) {
                builder.add(field[0], field[1]);
            }
        }
        return builder.build();
    }
}
