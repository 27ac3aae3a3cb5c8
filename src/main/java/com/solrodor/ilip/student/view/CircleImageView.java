/*
 * Clips the image to the largest circle centred in the view and, unless the default style is
 * turned off, draws a white ring just inside that circle's edge.
 */
package com.solrodor.ilip.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形。默认样式在圆外画一圈白色描边，setUseDefaultStyle(false) 去掉描边。
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean useDefaultStyle = true;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The 2dp stroke is converted to pixels, so at density 2 it is 4px wide.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param useDefaultStyle true 时画白色描边
     */
    public void setUseDefaultStyle(boolean useDefaultStyle) {
        this.useDefaultStyle = useDefaultStyle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is the smaller half-side, so a 100×60 view gets a circle of radius 30 centred
        // at (50, 30), and the ends of the longer side are cut off.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        // The same Path object is reused on every draw, so it must be emptied first; otherwise
        // circles from earlier sizes would stay in the clip.
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        // Save and restore confine the clip to the image, so the ring below is drawn without it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (useDefaultStyle) {
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the clip: a 4px stroke on a 30px circle is drawn at radius 28
            // and covers 26 to 30.
            canvas.drawCircle(cx, cy, r - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
