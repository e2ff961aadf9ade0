/*
 * Keeps the theme colours and login details in the app's private "setting" preferences file, so
 * they outlast the activity and the process. Every write goes through apply, which updates the
 * in-memory values at once and saves them to disk in the background.
 */
package com.velrivia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.velrivia.TogoRadios.R;
import com.velrivia.item.ItemUser;

public class SharedPref {

    private Context context;
    private SharedPreferences sharedPreferences;

    /**
     * These are the keys inside the preferences file; a getter and its setter must use the same
     * constant for a value to round-trip.
     */
    private static final String FIRST_COLOR = "first_color", SECOND_COLOR = "second_color", IS_REMEMBER = "is_remember",
            EMAIL = "email", PASSWORD = "password", IS_AUTO_LOGIN = "is_auto_login", USER_ID = "user_id",
            USER_NAME = "user_name", USER_MOBILE = "user_mobile";

    public SharedPref(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public int getFirstColor() {
        // Without a saved colour, the theme's resource colour is returned, so a fresh install gets
        // the app theme.
        return sharedPreferences.getInt(FIRST_COLOR, ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public int getSecondColor() {
        return sharedPreferences.getInt(SECOND_COLOR, ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public void setThemeColor(int firstColor, int secondColor) {
        sharedPreferences.edit().putInt(FIRST_COLOR, firstColor).putInt(SECOND_COLOR, secondColor).apply();
    }

    /**
     * All six values go in one edit, so they are stored together.
     */
    public void setLoginDetails(ItemUser itemUser, Boolean isRemember, String password) {
        sharedPreferences.edit()
                .putBoolean(IS_REMEMBER, isRemember)
                .putString(USER_ID, itemUser.getId())
                .putString(USER_NAME, itemUser.getName())
                .putString(EMAIL, itemUser.getEmail())
                .putString(USER_MOBILE, itemUser.getMobile())
                .putString(PASSWORD, password)
                .apply();
    }

    public void setRemember(Boolean isRemember) {
        // Changing the remember flag also clears the saved password.
        sharedPreferences.edit().putBoolean(IS_REMEMBER, isRemember).putString(PASSWORD, "").apply();
    }

    public Boolean getIsRemember() {
        return sharedPreferences.getBoolean(IS_REMEMBER, false);
    }

    public String getEmail() {
        // When nothing is stored, the result is an empty string, not null.
        return sharedPreferences.getString(EMAIL, "");
    }

    public String getPassword() {
        return sharedPreferences.getString(PASSWORD, "");
    }

    public void setIsAutoLogin(Boolean isAutoLogin) {
        sharedPreferences.edit().putBoolean(IS_AUTO_LOGIN, isAutoLogin).apply();
    }
}
