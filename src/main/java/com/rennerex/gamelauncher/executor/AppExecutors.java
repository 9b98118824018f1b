package com.rennerex.gamelauncher.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors shared by the app; diskIO runs database and file work off the main thread.
 */
public class AppExecutors {

    private static AppExecutors sInstance;

    private final Executor diskIO;

    private AppExecutors(Executor diskIO) {
        this.diskIO = diskIO;
    }

    public static synchronized AppExecutors getInstance() {
        if (sInstance == null) {
            sInstance = new AppExecutors(Executors.newSingleThreadExecutor());
        }
        return sInstance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
