package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows offset items above and below the selected one, which sits
 * between two lines in the middle. A drag turns the wheel; on release it settles on the nearest
 * item and tells the listener.
 */
public class MyWheelView extends View {

    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    // Index into items; -1 when nothing is selected.
    private int selectedIndex = -1;
    // Item shown in the middle, fractional while the wheel is dragged.
    private float position = 0;
    private float lastY;
    private OnWheelViewListener onWheelViewListener;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();

    public MyWheelView(Context context) {
        super(context);
        init();
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#83cde6"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> list) {
        items = list != null ? new ArrayList<String>(list) : new ArrayList<String>();
        setSeletion(0);
    }

    /**
     * Number of items shown above and below the selected one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    /**
     * Selects the item at position without telling the listener; a position outside the items
     * (e.g. indexOf's -1) leaves nothing selected.
     */
    public void setSeletion(int position) {
        selectedIndex = position >= 0 && position < items.size() ? position : -1;
        this.position = selectedIndex;
        invalidate();
    }

    /**
     * The selected item, or "" when nothing is selected.
     */
    public String getSeletedItem() {
        return selectedIndex >= 0 ? items.get(selectedIndex) : "";
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private float itemHeight() {
        return (float) getHeight() / (offset * 2 + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * (offset * 2 + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = itemHeight();
        float top = offset * rowHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
        float textMiddle = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            float centerY = top + rowHeight / 2 + (i - position) * rowHeight;
            if (centerY < -rowHeight || centerY > getHeight() + rowHeight) {
                continue;
            }
            boolean middle = Math.abs(i - position) < 0.5f;
            textPaint.setColor(middle ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
            canvas.drawText(items.get(i), getWidth() / 2f, centerY - textMiddle, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty() || itemHeight() <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up by one row brings the next item to the middle.
                position += (lastY - event.getY()) / itemHeight();
                position = Math.max(0, Math.min(items.size() - 1, position));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = Math.max(0, Math.min(items.size() - 1, Math.round(position)));
                position = selectedIndex;
                invalidate();
                if (onWheelViewListener != null) {
                    onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
                }
                break;
        }
        return true;
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
