package com.rennerex.gamelauncher.notification;

import java.io.Serializable;

/**
 * A push message's payload, parsed by Gson and sent to NotificationService as an extra. The
 * action travels as its wire string ("play_store", "view", ...).
 */
public class NotificationData implements Serializable {
    private String title;
    private String message;
    private boolean cancelable;
    private boolean showNotification;
    private String notificationAction;
    private String metaData;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    /**
     * The constant whose wire string matches the action, or null for none.
     */
    public NotificationActions getNotificationAction() {
        for (NotificationActions action : NotificationActions.values()) {
            if (action.equals(notificationAction)) {
                return action;
            }
        }
        return null;
    }

    public String getMetaData() {
        return metaData;
    }
}
