package com.google.firebase.remoteconfig;

/**
 * Stand-in for Remote Config's info: the settings in force.
 */
public class FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
