package com.google.android.gms.ads;

/**
 * Stand-in for an ad request (an ad service, not rebuilt); it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
