/*
 * Holds one app store entry (a name, a link and an image URL) that Gson fills from the JSON keys
 * named in the annotations, and lets it pass between Android components as a Parcelable. Values
 * come in through the setters or the chained with methods. writeToParcel and CREATOR must handle
 * the three fields in the same order, because the parcel stores values without keys.
 */
package com.rennerex.gamelauncher.inventorycontroller.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Appstore implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changes this instance and returns it, so calls can be chained, e.g. new
     * Appstore().withName(n).withLink(l).
     */
    public Appstore withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 
     * @return
     *     The link
     */
    public String getLink() {
        return link;
    }

    /**
     * 
     * @param link
     *     The link
     */
    public void setLink(String link) {
        this.link = link;
    }

    public Appstore withLink(String link) {
        this.link = link;
        return this;
    }

    /**
     * 
     * @return
     *     The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 
     * @param imageUrl
     *     The imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Appstore withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null field is written and read back as
        // null.
        dest.writeValue(name);
        dest.writeValue(link);
        dest.writeValue(imageUrl);
    }

    public static final Parcelable.Creator<Appstore> CREATOR = new Parcelable.Creator<Appstore>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Appstore createFromParcel(Parcel in) { 
            Appstore instance = new Appstore();
            // Reads follow the write order name, link, imageUrl. Reordering either side would swap
            // the field contents.
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.link = ((String) in.readValue((String.class.getClassLoader())));
            instance.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        // Returns an array of nulls of the requested length.
        public Appstore[] newArray(int size) {
            return (new Appstore[size]);
        }

    }
    ;

}
