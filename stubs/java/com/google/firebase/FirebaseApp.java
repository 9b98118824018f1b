package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object (Google's servers can't be reached here): initializeApp
 * only keeps the application context.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }
}
