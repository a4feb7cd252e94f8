/*
 * Starts the given intent from the given activity; the dashboard opens its entries through it.
 */
package com.mivorio.dev660523.app833439;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
