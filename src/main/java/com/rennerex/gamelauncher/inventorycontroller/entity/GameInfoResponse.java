/*
 * Models the whole launcher info reply: a version string plus lists of app stores and games,
 * filled by Gson and passed between components as a Parcelable. Both lists are parcelled element
 * by element through writeList, so the nested Appstore and Game objects travel inside this one.
 * writeToParcel writes version, appstores and games in that order, and createFromParcel reads them
 * back in the same order. Changing one side alone breaks unparcelling.
 */
package com.rennerex.gamelauncher.inventorycontroller.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameInfoResponse implements Parcelable {

    @SerializedName("version")
    @Expose
    private String version;
    /**
     * Stays null until Gson finds the key or a setter runs, so the getters can return null.
     */
    @SerializedName("appstores")
    @Expose
    private List<Appstore> appstores = null;
    @SerializedName("games")
    @Expose
    private List<Game> games = null;

    /**
     *
     * @return The version
     */
    public String getVersion() {
        return version;
    }

    /**
     *
     * @param version
     * The version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public GameInfoResponse withVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     *
     * @return The appstores
     */
    public List<Appstore> getAppstores() {
        return appstores;
    }

    /**
     *
     * @param appstores
     * The appstores
     */
    public void setAppstores(List<Appstore> appstores) {
        this.appstores = appstores;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public GameInfoResponse withAppstores(List<Appstore> appstores) {
        this.appstores = appstores;
        return this;
    }

    /**
     *
     * @return The games
     */
    public List<Game> getGames() {
        return games;
    }

    /**
     *
     * @param games
     * The games
     */
    public void setGames(List<Game> games) {
        this.games = games;
    }

    public GameInfoResponse withGames(List<Game> games) {
        this.games = games;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(version);
        // writeList records the list size and then each element with its type tag.
        dest.writeList(appstores);
        dest.writeList(games);
    }

    public static final Parcelable.Creator<GameInfoResponse> CREATOR = new Parcelable.Creator<GameInfoResponse>() {

        @SuppressWarnings({
                "unchecked"
        })
        public GameInfoResponse createFromParcel(Parcel in) {
            GameInfoResponse instance = new GameInfoResponse();
            // After this method the version may be null, but both lists are never null, because
            // they are created here before reading.
            instance. version = ((String) in.readValue((String.class.getClassLoader())));
            // readList adds into the given list, so it must exist
            instance.appstores = new ArrayList<>();
            instance.games = new ArrayList<>();
            // The given class loader is used to find each element's CREATOR, so it must be able to
            // load Appstore and Game.
            in.readList(instance.appstores, (com.rennerex.gamelauncher.inventorycontroller.entity.Appstore.class.getClassLoader()));
            in.readList(instance.games, (com.rennerex.gamelauncher.inventorycontroller.entity.Game.class.getClassLoader()));
            return instance;
        }

        public GameInfoResponse[] newArray(int size) {
            return (new GameInfoResponse[size]);
        }

    }
    ;

}
