package me.samlss.lighter.parameter;

/**
 * Stand-in for the Lighter library (no registry serves it): margins, in pixels, that move a tip
 * view from its place beside the highlight (left and top move it right and down, right and bottom
 * move it left and up).
 */
public class MarginOffset {
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public MarginOffset(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
