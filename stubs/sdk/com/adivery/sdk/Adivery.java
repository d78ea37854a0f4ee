// Stands in for the Adivery ad SDK (an ad service, not rebuilt): configuring it shows nothing.
package com.adivery.sdk;

import android.app.Application;

public final class Adivery {
    public static void configure(Application application, String appId) {
    }
}
