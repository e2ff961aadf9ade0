/*
 * The two colours of one theme; BaseActivity builds these in pairs from the theme_colors array and
 * saves the chosen pair through SharedPref.
 */
package com.velrivia.item;

public class ItemTheme {

    private int firstColor, secondColor;

    public ItemTheme(int firstColor, int secondColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    public int getFirstColor() {
        return firstColor;
    }

    public int getSecondColor() {
        return secondColor;
    }
}
