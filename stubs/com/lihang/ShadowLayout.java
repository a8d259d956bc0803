package com.lihang;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ShadowLayout library (no registry serves it): a FrameLayout that keeps its
 * child inside a margin and draws a rounded background with a shadow in that margin. It reads
 * hl_shadowColor, hl_shadowLimit, hl_shadowOffsetX, hl_shadowOffsetY, hl_cornerRadius and
 * hl_layoutBackground when the app's resources declare those attributes; otherwise the defaults.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shape = new RectF();
    private float shadowLimit;
    private float offsetX;
    private float offsetY;
    private float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int shadowColor = Color.parseColor("#2a000000");
        int background = Color.WHITE;
        shadowLimit = 5 * density;
        // Only these six attributes are read, and only when the app's own resources declare them;
        // the library declares its attributes itself and reads more of them, such as one that
        // hides the shadow.
        String[] names = {"hl_shadowColor", "hl_shadowLimit", "hl_shadowOffsetX", "hl_shadowOffsetY", "hl_cornerRadius", "hl_layoutBackground"};
        for (int i = 0; i < names.length && attrs != null; i++) {
            int attr = getResources().getIdentifier(names[i], "attr", context.getPackageName());
            if (attr == 0) continue;
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            if (a.hasValue(0)) {
                switch (i) {
                    case 0: shadowColor = a.getColor(0, shadowColor); break;
                    case 1: shadowLimit = a.getDimension(0, shadowLimit); break;
                    case 2: offsetX = a.getDimension(0, 0); break;
                    case 3: offsetY = a.getDimension(0, 0); break;
                    case 4: cornerRadius = a.getDimension(0, 0); break;
                    default: background = a.getColor(0, background); break;
                }
            }
            a.recycle();
        }
        paint.setColor(background);
        paint.setShadowLayer(shadowLimit, offsetX, offsetY, shadowColor);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        int pad = (int) shadowLimit;
        setPadding(pad + (int) Math.max(0, -offsetX), pad + (int) Math.max(0, -offsetY),
                pad + (int) Math.max(0, offsetX), pad + (int) Math.max(0, offsetY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shape.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(shape, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
