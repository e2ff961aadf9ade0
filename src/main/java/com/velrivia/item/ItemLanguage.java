/*
 * A language's id, name and image, fixed at construction; BaseActivity sends a language's id to
 * load its radios.
 */
package com.velrivia.item;

public class ItemLanguage {

    private String id, name, image;

    public ItemLanguage(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
