/*
 * Draws the adapter's texts in a column centred on the current item, with two theme-colored lines
 * around the middle slot. A vertical drag only shifts the drawn column through scrollOffset. On
 * release the offset is rounded to whole items and passed to setCurrentItem, which clamps the
 * index, notifies listeners and redraws. A tap without a drag instead moves by the number of slots
 * between the tap and the centre.
 */
package com.dortelix.dn001.weight.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dortelix.dn001.R;
import com.dortelix.dn001.weight.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或点击上下的条目改变当前项，改变时通知监听
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> viewAdapter;
    /**
     * Number of slots the height is split into; setVisibleItems keeps it at least 1, so
     * getItemHeight never divides by zero.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private int defaultItemHeight;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private int textColor = Color.GRAY;
    private int selectedColor;

    // 拖动
    private float downY;
    private float scrollOffset;
    private boolean isDragging;
    private int touchSlop;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        defaultItemHeight = (int) (36 * density);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedColor = ContextCompat.getColor(context, R.color.theme);
        linePaint.setColor(selectedColor);
        linePaint.setStrokeWidth(density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        // A new adapter with fewer items sends the current item back to 0 without notifying
        // listeners.
        if (currentItem >= getItemsCount()) {
            currentItem = 0;
        }
        scrollOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，超出范围时取最近的有效项；改变时通知监听
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamps the index: with 10 items, 15 becomes 9 and -2 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run in the order they were added, after currentItem is already updated; a
            // listener added twice is called twice.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private float getItemHeight() {
        // Before layout the height is 0 and the 36 dp default is used; at 180 px with 5 visible
        // items each slot is 36 px.
        return getHeight() > 0 ? (float) getHeight() / visibleItems : defaultItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(defaultItemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // 选中区域的上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift puts the middle of the glyphs on
        // y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            // Item i sits a whole number of slots from the centre. With centre 90, slot 36 and
            // current item 2, item 4 is at 162 before the drag offset is added.
            float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // The highlight goes to whichever item is nearest the centre at that moment, so it
            // moves during a drag.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? selectedColor : textColor);
            canvas.drawText(viewAdapter.getItemText(i).toString(), getWidth() / 2f, y + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touches of a disabled or empty wheel to its parent.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (isDragging || Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    // 不能拖出第一项和最后一项
                    float max = currentItem * itemHeight;
                    float min = -(getItemsCount() - 1 - currentItem) * itemHeight;
                    scrollOffset = Math.max(min, Math.min(max, dy));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // For a tap, y 170 in a 180 px view is (170 - 90) / 36 = 2.2 slots below the
                // centre, which rounds to 2 steps.
                int steps;
                if (isDragging) {
                    // Dragging up 50 px with 36 px slots rounds 1.39 to 1 step, selecting the next
                    // item; a 17 px drag rounds to 0 and snaps back.
                    steps = Math.round(-scrollOffset / itemHeight);
                } else {
                    // 点击上面或下面的条目
                    steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    performClick();
                }
                // The offset is cleared before setCurrentItem, so its redraw shows the new item
                // centred with no leftover shift.
                scrollOffset = 0;
                isDragging = false;
                setCurrentItem(currentItem + steps);
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                isDragging = false;
                invalidate();
                break;
        }
        return true;
    }
}
