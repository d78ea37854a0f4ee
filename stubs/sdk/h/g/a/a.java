// Stand-in for sliding-root-nav (no registry serves it): SlideGravity.
package h.g.a;

public enum a { LEFT, RIGHT }
