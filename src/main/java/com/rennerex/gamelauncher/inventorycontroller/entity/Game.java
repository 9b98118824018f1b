package com.rennerex.gamelauncher.inventorycontroller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One online game entry. It has an app store's JSON keys and parcel form (name, link, imageUrl);
 * its own CREATOR makes a parcel give back Game objects.
 */
public class Game extends Appstore {

    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {

        public Game createFromParcel(Parcel in) {
            Game instance = new Game();
            instance.setName((String) in.readValue(String.class.getClassLoader()));
            instance.setLink((String) in.readValue(String.class.getClassLoader()));
            instance.setImageUrl((String) in.readValue(String.class.getClassLoader()));
            return instance;
        }

        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
