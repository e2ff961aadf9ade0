/*
 * One radio station or on-demand item, held as strings set by one of two constructors and read
 * through getters. type tells the two kinds apart; LoadRadioList passes "radio". Each constructor
 * leaves the fields it doesn't take null, so a getter may return null depending on which form
 * built the item.
 */
package com.velrivia.item;

public class ItemRadio {

    private String radioId, radioName, radioUrl, radioFreq, radioImageurl, imageThumb, views, duration,
            cityId, cityName, language, description, type;

    /**
     * Live-radio form: frequency, city and language are set, while imageThumb and duration stay
     * null; views comes sixth, before cityId.
     */
    public ItemRadio(String radioId, String radioName, String radioUrl, String radioFreq, String radioImageurl, String views,
                     String cityId, String cityName, String language, String description, String type) {
        this.radioId = radioId;
        this.radioName = radioName;
        this.radioUrl = radioUrl;
        this.radioFreq = radioFreq;
        this.radioImageurl = radioImageurl;
        this.views = views;
        this.cityId = cityId;
        this.cityName = cityName;
        this.language = language;
        this.description = description;
        this.type = type;
    }

    /**
     * On-demand form: thumbnail and duration are set, while radioFreq, cityId, cityName and
     * language stay null. Here views comes after duration, a different position than in the live
     * form, so arguments must be ordered with care.
     */
    public ItemRadio(String radioId, String radioName, String radioUrl, String radioImageurl, String imageThumb,
                     String duration, String views, String description, String type) {
        this.radioId = radioId;
        this.radioName = radioName;
        this.radioUrl = radioUrl;
        this.radioImageurl = radioImageurl;
        this.imageThumb = imageThumb;
        this.duration = duration;
        this.views = views;
        this.description = description;
        this.type = type;
    }

    public String getRadioId() {
        return radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public String getRadioFreq() {
        return radioFreq;
    }

    public String getRadioImageurl() {
        return radioImageurl;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getViews() {
        return views;
    }

    public String getDuration() {
        return duration;
    }

    public String getLanguage() {
        return language;
    }
}
