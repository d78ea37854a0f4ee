/*
 * Adds two things on top of the app's post-opening base fragment: a toast helper whose length
 * follows the message type, and an empty cache hook that subclasses may override.
 */
package cinema.client.app.core.base;

import android.widget.Toast;

import cinema.client.app.core.constants.ErrorType;

public class BaseFragment extends com.cinema.client.app.base.BaseFragment {

    public void clearViewCache() {
    }

    /** Shows the message; an ERROR stays longer. */
    public void showMessage(String message, ErrorType type) {
        // requireContext throws when the fragment is detached, so call this only while it is
        // attached.
        Toast.makeText(requireContext(), message, type == ErrorType.ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
