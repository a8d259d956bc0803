/*
 * A round record button view that draws an outer ring with a filled disc inside it, in one of two
 * looks chosen by its State. onLayout sizes every radius and stroke once, from the view's width,
 * and onDraw then reads those sizes. setState and setCircleInsideColor store the new value and
 * call invalidate so that the next onDraw uses it.
 */
package org.prirelio.sjcam.x.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RecordView extends View {

    private float circleInsideR;
    private float minCircleR;
    private float curCircleInsideR;
    private float circleProgressR;
    private float recordCircleProgressR;
    private float recordInsideR;
    private float recordProgressW;
    private float progressW;
    /**
     * Starts as NORMAL, so the thin ring and the disc in circleInsideColor are drawn until
     * setState is called.
     */
    private State state = State.NORMAL;
    private int rectangleInsideColor;
    private float pauseRectW;
    private RectF pauseRect;
    private int pauseRadius;
    private int circleInsideColor;
    private int circleOutsideColor;
    private Paint paint;

    public RecordView(Context context) {
        super(context);
        init();
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        circleInsideColor = Color.BLACK;
        rectangleInsideColor = Color.RED;
        circleOutsideColor = Color.BLACK;
        paint = new Paint();
        paint.setAntiAlias(true);
        pauseRadius = 20;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero radius means the sizes have not been computed yet. They are computed at the first
        // layout where the width is nonzero, and a later change of size does not recompute them.
        if (circleProgressR == 0) {
            // All sizes scale with width alone; height only moves the vertical centre used in
            // onDraw. For w = 100: progressW 2.8, circleProgressR 48.6 (its stroke reaches 50, the
            // edge), recordProgressW 7.8, recordCircleProgressR 46.1, circleInsideR 41.5,
            // recordInsideR 46.5, pauseRectW 32, minCircleR 16.
            float w = getWidth();
            progressW = 0.028f * w;
            recordProgressW = 0.078f * w;
            circleProgressR = (w - progressW) / 2;
            recordCircleProgressR = (w - recordProgressW) / 2;
            circleInsideR = 0.83f * w / 2;
            pauseRectW = 0.32f * w;
            curCircleInsideR = circleInsideR;
            recordInsideR = 0.93f * w / 2;
            minCircleR = pauseRectW / 2;
            pauseRect = new RectF(w / 2 - pauseRectW / 2, w / 2 - pauseRectW / 2,
                    w / 2 + pauseRectW / 2, w / 2 + pauseRectW / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The Paint is shared by every draw call, so the shader, style and colour are reset each
        // time rather than carried over from the last draw.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleOutsideColor);
        if (state == State.RECORDING) {
            paint.setStrokeWidth(recordProgressW);
            // The recording ring is thicker. For w = 100 its stroke covers radii 42.2 to 50, and
            // the red disc drawn next (radius 46.5) overlaps the inner half of that ring.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, recordCircleProgressR, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(rectangleInsideColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, recordInsideR, paint);
        } else {
            paint.setStrokeWidth(progressW);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleProgressR, paint);
            paint.setColor(circleInsideColor);
            paint.setStyle(Paint.Style.FILL);
            // Uses curCircleInsideR rather than circleInsideR, so the disc size follows
            // changeCircleR.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, curCircleInsideR, paint);
        }
    }

    public void setCircleInsideColor(int circleInsideColor) {
        this.circleInsideColor = circleInsideColor;
        invalidate();
    }

    public void setState(State state) {
        this.state = state;
        invalidate();
    }

    public State getState() {
        return state;
    }

    public enum State {
        RECORDING,
        NORMAL
    }

    private static final float changeRatio = 5f;

    /**
     * Moves the inner radius by 5 pixels each call, growing when zoomIn is true and shrinking
     * otherwise. The result is clamped to the range from minCircleR to circleInsideR, which is 16
     * to 41.5 for w = 100.
     */
    private void changeCircleR(boolean zoomIn) {
        if (zoomIn) {
            curCircleInsideR += changeRatio;
            if (curCircleInsideR >= circleInsideR) {
                curCircleInsideR = circleInsideR;
            }
        } else {
            curCircleInsideR -= changeRatio;
            if (curCircleInsideR <= minCircleR) {
                curCircleInsideR = minCircleR;
            }
        }
        invalidate();
    }
}
