/*
 * Carries one sticker pack's metadata, its sticker list and its download state between Android
 * components as a Parcelable. Most fields are public and mutable and are filled after construction
 * through the setters; the four link and contact fields are final and come only from a
 * constructor. The Parcel constructor and writeToParcel must handle fields in the same order and
 * with matching types, or every later field is read from the wrong position.
 */
package com.dallevan.bffstickers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PackDetails implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    /**
     * Final fields are fixed by whichever constructor runs and have no setters.
     */
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public String downloadUrl;
    public String zipPath;

    public long size;
    public String localPath;
    public List<PackFileInfo> stickers;

    /**
     * Only downloaded crosses a parcel; packAdded is never written, so it is false on any copy
     * rebuilt from a parcel.
     */
    public boolean downloaded;
    public boolean packAdded;


    /**
     * Android uses this creator to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<PackDetails> CREATOR = new Parcelable.Creator<PackDetails>() {
        @Override
        public PackDetails createFromParcel(Parcel in) {
            return new PackDetails(in);
        }

        @Override
        public PackDetails[] newArray(int size) {
            return new PackDetails[size];
        }
    };

    protected PackDetails(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        // zipPath comes before downloadUrl here, matching the write order below.
        zipPath=in.readString();
        downloadUrl = in.readString();
        // Pairs with writeTypedList and uses PackFileInfo's creator to rebuild each sticker.
        stickers = in.createTypedArrayList(PackFileInfo.CREATOR);
        size = in.readLong();
        localPath = in.readString();
        // The boolean travels as a byte: any nonzero value reads as true, matching the 1 or 0
        // written.
        downloaded = in.readByte() != 0;

    }

    /**
     * Sets only the metadata; the sticker list, paths and URL stay null, size stays 0 and both
     * flags stay false until the setters run.
     */
    public PackDetails(String identifier, String name, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public void setStickers(List<PackFileInfo> stickers) {
        this.stickers = stickers;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setPackAdded(boolean packAdded) {
        this.packAdded = packAdded;
    }

    public List<PackFileInfo> getStickers() {
        return stickers;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(zipPath);
        dest.writeString(downloadUrl);
        // writeTypedList handles a null list, which the matching read turns back into null.
        dest.writeTypedList(stickers);
        dest.writeLong(size);
        dest.writeString(localPath);
        dest.writeByte((byte) (downloaded ? 1 : 0));
    }
}
