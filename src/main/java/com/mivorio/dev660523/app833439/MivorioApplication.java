package com.mivorio.dev660523.app833439;

import android.app.Application;

/**
 * The manifest's Application. Keeps the running instance for code without a Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until the framework has created the application and this line
        // has run.
        instance = this;
    }

    public static MivorioApplication getInstance() {
        return instance;
    }
}
