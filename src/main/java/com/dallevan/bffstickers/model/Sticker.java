package com.dallevan.bffstickers.model;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * One sticker entry; only its image file name is kept here.
 */
public class Sticker implements Serializable {
    @c_2(a = "image_file")
    public String imageFile;

    public String getImageFile() {
        return imageFile;
    }
}
