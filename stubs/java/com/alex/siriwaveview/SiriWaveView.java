package com.alex.siriwaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the SiriWaveView library (com.alex.siriwaveview): draws three moving sine waves across the view
 * whose height follows setWaveHeight (in dp, at most half the view's height). The waves move on each frame and
 * die down when no new height comes, and then the drawing stops.
 */
public class SiriWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private float amplitude;
    private float phase;

    public SiriWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFF3F8EFC);
    }

    public void setWaveHeight(float waveHeight) {
        amplitude = waveHeight * density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), mid = getHeight() / 2f;
        float a = Math.min(amplitude, mid);
        for (int k = 0; k < 3; k++) {
            float ka = a * (1 - k * 0.35f);
            paint.setAlpha(255 - k * 70);
            path.reset();
            for (int x = 0; x <= w; x += 4) {
                float t = x / w;
                float y = mid + (float) (ka * Math.sin(Math.PI * t) * Math.sin(4 * Math.PI * t + phase + k));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        if (amplitude > density / 2) {
            amplitude *= 0.92f;
            phase += 0.3f;
            postInvalidateOnAnimation();
        } else {
            amplitude = 0;
        }
    }
}
