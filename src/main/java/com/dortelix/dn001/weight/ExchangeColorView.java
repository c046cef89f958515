/*
 * Draws only a strip of fixed thickness along the bottom edge in the theme color. The strip's
 * opacity scales with a value that setIconAlpha clamps to 0..1 and stores, and each call to
 * setIconAlpha redraws the view.
 */
package com.dortelix.dn001.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dortelix.dn001.R;

/**
 * 底部导航指示条：在底边画一条横线，颜色随setIconAlpha在透明和主题色之间渐变
 */
public class ExchangeColorView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private float alpha = 0f;
    private int lineHeight;

    public ExchangeColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = ContextCompat.getColor(context, R.color.theme);
        // Three density-independent pixels, truncated to whole pixels, so a density of 2.0 gives 6
        // px.
        lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param alpha 0为未选中，1为选中
     */
    public void setIconAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the alpha channel is scaled. A fully opaque theme color at 0.5 gives alpha 127,
        // because the cast truncates 127.5.
        paint.setColor(Color.argb((int) (Color.alpha(selectedColor) * alpha),
                Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)));
        canvas.drawRect(0, Math.max(0, getHeight() - lineHeight), getWidth(), getHeight(), paint);
    }
}
