package com.dallevan.bffstickers.model;

import com.google.a.a.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One sticker pack entry. Getters return fields directly, and any field absent from the source
 * keeps its Java default.
 */
public class StickerPack implements Serializable {
    @c_2(a = "name")
    public String name;
    @c_2(a = "identifier")
    public String identifier;
    @c_2(a = "publisher")
    public String publisher;
    @c_2(a = "tray_image_file")
    public String trayImageFile;
    @c_2(a = "publisher_email")
    public String publisherEmail;
    @c_2(a = "publisher_website")
    public String publisherWebsite;
    @c_2(a = "privacy_policy_website")
    public String privacyPolicyWebsite;
    @c_2(a = "license_agreement_website")
    public String licenseAgreementWebsite;
    @c_2(a = "stickers")
    public ArrayList<Sticker> stickers;


    @c_2(a = "ziplink")
    public String ziplink;

    /**
     * Primitive long, so it stays 0 rather than null when never set.
     */
    @c_2(a = "totalSize")
    public long totalSize;

    /**
     * Unlike the fields above, extraText and note carry no annotation.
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

    /**
     * Returns the stored list itself, so changes made by callers reach this pack.
     */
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
