package com.velrivia.utils;

import com.velrivia.item.ItemCity;
import com.velrivia.item.ItemLanguage;
import com.velrivia.item.ItemRadio;
import com.velrivia.item.ItemUser;

import java.util.ArrayList;

public class Constants {

    public static ItemUser itemUser;
    public static boolean isLogged = false;
    public static boolean isThemeChanged = false;

    public static ItemCity itemCity;
    public static ItemLanguage itemLanguage;

    // the list that the play service plays from, the position playing, and what it plays
    public static ArrayList<ItemRadio> arrayList_radio = new ArrayList<>();
    public static int pos = 0;
    public static boolean playTypeRadio = true;
    public static boolean isPlaying = false;

    public static int columnWidth = 0;
}
