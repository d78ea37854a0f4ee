// Stand-in for sliding-root-nav (no registry serves it): RootTransformation.
package h.g.a.f;

import android.view.View;

public interface c {
    void transform(float progress, View root);
}
