// Stands in for Firebase's app object (Google's push service is not rebuilt): one default app.
package com.google.firebase;

public final class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    /**
     * Never throws, unlike Firebase, which throws before the default app is initialized.
     */
    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
