/*
 * A city's id, name and tagline, fixed at construction; BaseActivity sends a city's id to load
 * that city's radios.
 */
package com.velrivia.item;

public class ItemCity {

    private String id, name, tagline;

    public ItemCity(String id, String name, String tagline) {
        this.id = id;
        this.name = name;
        this.tagline = tagline;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
