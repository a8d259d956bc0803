package me.samlss.lighter.parameter;

import me.samlss.lighter.shape.RectShape;

/**
 * Stand-in for the Lighter library (no registry serves it): one highlight: the view to leave
 * clear (grown by the shape offsets, in pixels, split over both sides), its shape, and the tip
 * layout shown beside it: direction 0 left, 1 right, 2 above, 3 below, moved by the margins.
 */
public class LighterParameter {
    public int highlightedViewId;
    public int tipLayoutId;
    public float shapeXOffset;
    public float shapeYOffset;
    public RectShape lighterShape;
    public int tipViewRelativeDirection;
    public MarginOffset tipViewRelativeOffset;

    public static class Builder {
        private final LighterParameter parameter = new LighterParameter();

        public Builder setHighlightedViewId(int highlightedViewId) {
            parameter.highlightedViewId = highlightedViewId;
            return this;
        }

        public Builder setTipLayoutId(int tipLayoutId) {
            parameter.tipLayoutId = tipLayoutId;
            return this;
        }

        public Builder setShapeXOffset(float shapeXOffset) {
            parameter.shapeXOffset = shapeXOffset;
            return this;
        }

        public Builder setShapeYOffset(float shapeYOffset) {
            parameter.shapeYOffset = shapeYOffset;
            return this;
        }

        public Builder setLighterShape(RectShape lighterShape) {
            parameter.lighterShape = lighterShape;
            return this;
        }

        public Builder setTipViewRelativeDirection(int tipViewRelativeDirection) {
            parameter.tipViewRelativeDirection = tipViewRelativeDirection;
            return this;
        }

        public Builder setTipViewRelativeOffset(MarginOffset tipViewRelativeOffset) {
            parameter.tipViewRelativeOffset = tipViewRelativeOffset;
            return this;
        }

        public LighterParameter build() {
            return parameter;
        }
    }
}
