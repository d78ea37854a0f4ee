// Stand-in for sliding-root-nav (no registry serves it): SlidingRootNavLayout (no drag gestures).
package h.g.a;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class d_2 extends FrameLayout implements b {
    public List<Object> l = new ArrayList<>(), m = new ArrayList<>();
    h.g.a.f.c t;
    View root;
    float dist, p;
    int sign = 1;
    boolean clickable;

    public d_2(Context context) {
        super(context);
    }

    public void setRootTransformation(h.g.a.f.c x) { t = x; }
    public void setMaxDragDistance(float x) { dist = x; }
    public void setGravity(a x) { sign = x == a.RIGHT ? -1 : 1; }
    public void setRootView(View x) { root = x; }
    public void setContentClickableWhenMenuOpened(boolean x) { clickable = x; }
    /**
     * This is ignored here, whereas in the library locking stops the menu being dragged.
     */
    public void setMenuLocked(boolean x) { }

    /** Moves the content aside by progress (1 shows the menu, 0 hides it). */
    public void b(boolean animated, float progress) {
        // The animated flag is ignored, so the content jumps at once, whereas the library animates
        // it.
        p = progress;
        t.transform(p, root);
        root.setTranslationX(sign * dist * p);
    }

    public boolean isMenuOpened() { return p == 1; }
    public boolean isMenuClosed() { return p == 0; }
    public void openMenu() { b(true, 1); }
    public void closeMenu() { b(true, 0); }
    public void openMenu(boolean animated) { b(animated, 1); }
    public void closeMenu(boolean animated) { b(animated, 0); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        Rect r = new Rect();
        root.getHitRect(r);
        if (p == 1 && !clickable && r.contains((int) e.getX(), (int) e.getY())) {
            closeMenu();
            return true;
        }
        return false;
    }
}
