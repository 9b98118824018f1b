/*
 * Names the actions a notification can carry; each constant holds a lowercase string that toString
 * returns and that equals(String) matches.
 */
package com.rennerex.gamelauncher.notification;

public enum NotificationActions {
    VIEW("view"),
    PLAY_STORE("play_store"),
    GENERAL_MESSAGE("general_message"),
    LAUNCH("launch"),
    BACKGROUND("background"),
    SHARE("share");

    private final String notificationActons;

    NotificationActions(String constants) {
        notificationActons = constants;
    }

    @Override
    public String toString() {
        return notificationActons;
    }

    /**
     * This overloads Object.equals rather than overriding it, so it only runs for String
     * arguments; it ignores case, so "Share" matches SHARE.
     */
    public boolean equals(String constants) {
        return notificationActons.equalsIgnoreCase(constants);
    }
}
