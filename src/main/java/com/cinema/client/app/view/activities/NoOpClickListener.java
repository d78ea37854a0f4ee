/*
 * A shared, stateless dialog button listener that only dismisses the dialog; the single INSTANCE
 * serves every dialog.
 */
package com.cinema.client.app.view.activities;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
