// Stand-in for sliding-root-nav (no registry serves it): SlidingRootNavBuilder's fields.
package h.g.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class c {
    public Activity a_4;
    public ViewGroup b;
    public View c;
    public int d;
    public List<h.g.a.f.c> e = new ArrayList<>();
    public List<Object> f = new ArrayList<>(), g = new ArrayList<>();
    public float h_3;
    public a i = a.LEFT;
    public boolean j, k;

    public c(Activity activity) {
        a_4 = activity;
        h_3 = a(180);
    }

    public float a(int dp) {
        return dp * a_4.getResources().getDisplayMetrics().density;
    }
}
