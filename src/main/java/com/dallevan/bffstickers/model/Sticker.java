/*
 * Holds one sticker's image file name, which Gson fills from the JSON key image_file.
 */
package com.dallevan.bffstickers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sticker implements Serializable {
    @SerializedName("image_file")
    public String imageFile;

    public String getImageFile() {
        return imageFile;
    }
}
