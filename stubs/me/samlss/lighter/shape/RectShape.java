package me.samlss.lighter.shape;

/**
 * Stand-in for the Lighter library (no registry serves it): a rounded rectangle cut out of the
 * overlay, with its corner radii and the blur of its edge (0 for a sharp edge), in pixels.
 */
public class RectShape {
    public final float xRadius;
    public final float yRadius;
    public final float blurRadius;

    public RectShape(float xRadius, float yRadius, float blurRadius) {
        this.xRadius = xRadius;
        this.yRadius = yRadius;
        this.blurRadius = blurRadius;
    }
}
