// Stand-in for sliding-root-nav (no registry serves it): SlidingRootNav.
package h.g.a;

public interface b {
    boolean isMenuOpened();
    boolean isMenuClosed();
    void openMenu();
    void closeMenu();
    void openMenu(boolean animated);
    void closeMenu(boolean animated);
}
