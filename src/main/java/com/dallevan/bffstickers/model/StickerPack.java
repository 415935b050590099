/*
 * Maps one sticker pack object from the server JSON through Gson, naming each annotated field's
 * key explicitly, and is Serializable so it can be put in an Intent or a Bundle. The getters only
 * return the fields as read.
 */
package com.dallevan.bffstickers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerPack implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("identifier")
    public String identifier;
    @SerializedName("publisher")
    public String publisher;
    @SerializedName("tray_image_file")
    public String trayImageFile;
    @SerializedName("publisher_email")
    public String publisherEmail;
    @SerializedName("publisher_website")
    public String publisherWebsite;
    @SerializedName("privacy_policy_website")
    public String privacyPolicyWebsite;
    @SerializedName("license_agreement_website")
    public String licenseAgreementWebsite;
    /**
     * Each element is built from an object in the JSON stickers array.
     */
    @SerializedName("stickers")
    public ArrayList<Sticker> stickers;


    /**
     * The pack's zip archive link, read from the key ziplink.
     */
    @SerializedName("ziplink")
    public String ziplink;

    /**
     * Stays 0 when the JSON has no totalSize key.
     */
    @SerializedName("totalSize")
    public long totalSize;

    /**
     * Without a SerializedName, Gson matches these to the keys extraText and note, spelled exactly
     * as the field names.
     */
    public String extraText;
    public String note;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }
    public String getZiplink() {
        return ziplink;
    }
    public String getExtraText() {
        return extraText;
    }

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getNote() {
        return note;
    }

}
