/*
 * Holds one sticker's image file, its emoji list and its size, so the sticker can travel inside a
 * parcel, for example inside a PackDetails sticker list.
 */
package com.dallevan.bffstickers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable sticker. The Parcel constructor must read imageFile, emojis and size in exactly
 * the order writeToParcel writes them.
 */
public class PackFileInfo implements Parcelable {
    public String imageFile;
    public List<String> emojis;
    public long size;

    public static final Creator<PackFileInfo> CREATOR = new Creator<PackFileInfo>() {
        @Override
        public PackFileInfo createFromParcel(Parcel in) {
            return new PackFileInfo(in);
        }

        @Override
        public PackFileInfo[] newArray(int size) {
            return new PackFileInfo[size];
        }
    };


    public PackFileInfo(Parcel in) {
        imageFile = in.readString();
        // createStringArrayList pairs with writeStringList below.
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    /**
     * Leaves size at 0 until setSize is called.
     */
    public PackFileInfo(String imageFile, List<String> emojis) {
        this.imageFile = imageFile;
        this.emojis = emojis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFile);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }

    public void setSize(long size) {
        this.size = size;
    }
}
