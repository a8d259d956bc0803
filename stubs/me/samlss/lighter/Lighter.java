/*
 * Dims the activity's window, cuts a clear rounded hole over each highlighted view and places each
 * tip layout beside it, recomputing both on every layout pass of the overlay or its window. A tap
 * removes the overlay and then runs the click listener. Every highlight from every addHighlight
 * call is shown at once in this one overlay. The Lighter library instead treats each addHighlight
 * call as its own guide step and moves to the next step on a tap.
 */
package me.samlss.lighter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.samlss.lighter.interfaces.OnLighterViewClickListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.parameter.MarginOffset;
import me.samlss.lighter.shape.RectShape;

/**
 * Stand-in for the Lighter library (no registry serves it): a first-run guide overlay. It dims
 * the activity's window, leaves each highlighted view's rectangle clear, shows each tip layout
 * beside its view, and goes away on a tap, after which the click listener runs.
 */
public class Lighter {
    private final Activity activity;
    private final List<LighterParameter> parameters = new ArrayList<>();
    private int backgroundColor = 0xB3000000;
    private OnLighterViewClickListener clickListener;

    private Lighter(Activity activity) {
        this.activity = activity;
    }

    public static Lighter with(Activity activity) {
        return new Lighter(activity);
    }

    public Lighter setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public Lighter addHighlight(LighterParameter... highlights) {
        parameters.addAll(Arrays.asList(highlights));
        return this;
    }

    public Lighter setOnClickListener(OnLighterViewClickListener listener) {
        clickListener = listener;
        return this;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        LighterView overlay = new LighterView(activity);
        overlay.setOnClickListener(v -> {
            decor.removeView(overlay);
            if (clickListener != null) clickListener.onClick(v);
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("ViewConstructor")
    private class LighterView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<View> tips = new ArrayList<>();
        private final List<RectF> holes = new ArrayList<>();
        private final ViewTreeObserver.OnGlobalLayoutListener relayout = this::place;

        LighterView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (LighterParameter parameter : parameters) {
                View tip = LayoutInflater.from(context).inflate(parameter.tipLayoutId, this, false);
                tips.add(tip);
                addView(tip);
                holes.add(new RectF());
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnGlobalLayoutListener(relayout);
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnGlobalLayoutListener(relayout);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            place();
        }

        /** Finds each highlighted view where it is now and puts its hole and its tip there. */
        private void place() {
            int[] self = new int[2];
            int[] target = new int[2];
            getLocationInWindow(self);
            for (int i = 0; i < parameters.size(); i++) {
                LighterParameter parameter = parameters.get(i);
                View highlighted = activity.findViewById(parameter.highlightedViewId);
                RectF hole = holes.get(i);
                View tip = tips.get(i);
                if (highlighted == null || highlighted.getVisibility() != VISIBLE) {
                    hole.setEmpty();
                    tip.layout(0, 0, 0, 0);
                    continue;
                }
                highlighted.getLocationInWindow(target);
                float x = target[0] - self[0];
                float y = target[1] - self[1];
                hole.set(x, y, x + highlighted.getWidth(), y + highlighted.getHeight());
                hole.inset(-parameter.shapeXOffset / 2, -parameter.shapeYOffset / 2);
                int width = tip.getMeasuredWidth();
                int height = tip.getMeasuredHeight();
                float tipX;
                float tipY;
                switch (parameter.tipViewRelativeDirection) {
                    case 0: tipX = hole.left - width; tipY = hole.top; break;
                    case 1: tipX = hole.right; tipY = hole.top; break;
                    case 2: tipX = hole.left; tipY = hole.top - height; break;
                    default: tipX = hole.left; tipY = hole.bottom; break;
                }
                MarginOffset offset = parameter.tipViewRelativeOffset;
                if (offset != null) {
                    tipX += offset.left - offset.right;
                    tipY += offset.top - offset.bottom;
                }
                tip.layout((int) tipX, (int) tipY, (int) tipX + width, (int) tipY + height);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            for (int i = 0; i < parameters.size(); i++) {
                RectShape shape = parameters.get(i).lighterShape;
                RectF hole = holes.get(i);
                if (hole.isEmpty()) continue;
                clearPaint.setMaskFilter(shape != null && shape.blurRadius > 0
                        ? new BlurMaskFilter(shape.blurRadius, BlurMaskFilter.Blur.NORMAL) : null);
                canvas.drawRoundRect(hole, shape == null ? 0 : shape.xRadius, shape == null ? 0 : shape.yRadius, clearPaint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
