// Stands in for Firebase Cloud Messaging (Google's push service is not rebuilt): the push token is made on the device.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /**
     * The task is already complete, whereas Firebase's completes after contacting its servers.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
