// Stand-in for sliding-root-nav (no registry serves it): CompositeTransformation.
package h.g.a.f;

import android.view.View;
import java.util.List;

public class a implements c {
    final List<c> list;

    public a(List<c> list) { this.list = list; }

    public void transform(float progress, View root) {
        for (c t : list) t.transform(progress, root);
    }
}
