/*
 * Eager singleton that keeps the Application given to init; the field is null until init is
 * called, and a later call replaces it.
 */
package com.lordavia.common.manager;

import android.app.Application;

/**
 * Holds the application that MyApp hands over at start.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private Application application;

    public static AppManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
