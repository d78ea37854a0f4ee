// Stand-in for sliding-root-nav (no registry serves it): ScaleTransformation.
package h.g.a.f;

import android.view.View;

public class d_2 implements c {
    final float end;

    public d_2(float end) { this.end = end; }

    public void transform(float progress, View root) {
        float s = 1 - (1 - end) * progress;
        root.setScaleX(s);
        root.setScaleY(s);
    }
}
