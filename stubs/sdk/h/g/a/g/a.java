// Stand-in for sliding-root-nav (no registry serves it): HiddenMenuClickConsumer.
package h.g.a.g;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import h.g.a.d_2;

public class a extends View {
    d_2 host;

    public a(Context context) { super(context); }

    public void setMenuHost(d_2 x) { host = x; }

    @Override
    public boolean onTouchEvent(MotionEvent e) { return host.isMenuClosed(); }
}
