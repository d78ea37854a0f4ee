package cinema.client.app.core.base;

import android.widget.Toast;

import cinema.client.app.core.constants.ErrorType;

public class BaseFragment extends com.cinema.client.app.base.BaseFragment {

    public void clearViewCache() {
    }

    /** Shows the message; an ERROR stays longer. Mask bit 4 leaves the type at its default. */
    public static void showMessage$default(BaseFragment fragment, String message, int duration, ErrorType type, boolean p3, Object p4, Object p5, int mask, Object marker) {
        boolean error = (mask & 4) == 0 && type == ErrorType.ERROR;
        Toast.makeText(fragment.requireContext(), message, error ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
