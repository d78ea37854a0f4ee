// Stand-in for sliding-root-nav (no registry serves it): ElevationTransformation.
package h.g.a.f;

import android.view.View;

public class b implements c {
    final float end;

    public b(float end) { this.end = end; }

    public void transform(float progress, View root) { root.setElevation(end * progress); }
}
