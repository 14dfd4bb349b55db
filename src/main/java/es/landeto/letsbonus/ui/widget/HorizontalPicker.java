/*
 * Draws a horizontal row of text values centred on the selected index and turns touches into
 * selections. A drag offset, taken from the finger's movement since ACTION_DOWN, is added to every
 * value's x in onDraw, so the row follows the finger. On release that offset becomes a whole
 * number of item widths and is cleared. select clamps the index and notifies the listener, while
 * setValues and setSelectedItem change the selection without any callback.
 */
package es.landeto.letsbonus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import es.landeto.letsbonus.R;

/**
 * A row of values, such as the quantities one may buy, with the selected one in the middle.
 * Tapping another value or dragging the row selects a value and reports it through
 * OnItemSelected; tapping the selected value reports it through OnItemClicked. Selecting a value
 * from code reports nothing.
 */
public class HorizontalPicker extends View {

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    public interface OnItemClicked {
        void onItemClicked(int index);
    }

    /**
     * Sizes are in dp or sp and are turned into pixels once, in the constructor. At density 2 an
     * item is 112 px wide.
     */
    private static final int ITEM_WIDTH_DIPS = 56;
    private static final int DEFAULT_HEIGHT_DIPS = 48;
    private static final int TEXT_SIZE_SP = 18;

    private CharSequence[] values = new CharSequence[0];
    private int selectedItem;
    private OnItemSelected onItemSelected;
    private OnItemClicked onItemClicked;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int itemWidth;
    private final int defaultHeight;
    private final int touchSlop;
    private final int textColor;
    private final int selectedTextColor;
    private float downX;
    /**
     * The number of pixels the finger has moved horizontally since ACTION_DOWN. It stays zero
     * unless a drag is under way.
     */
    private float dragOffset;
    /**
     * Set once movement passes the touch slop and kept until the gesture ends, so jitter below the
     * slop still counts as a tap.
     */
    private boolean dragging;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        itemWidth = (int) (ITEM_WIDTH_DIPS * density);
        defaultHeight = (int) (DEFAULT_HEIGHT_DIPS * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textColor = ContextCompat.getColor(context, R.color.deals_picker_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.deals_picker_selected_text);
        textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public void setOnItemSelectedListener(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public void setOnItemClickedListener(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    /**
     * Replaces the values and selects the first one. A null array leaves the picker empty.
     */
    public void setValues(CharSequence[] values) {
        this.values = values == null ? new CharSequence[0] : values;
        selectedItem = 0;
        invalidate();
    }

    private void setSelectedItem(int index) {
        // Out-of-range indexes are ignored, and no listener is told either way.
        if (index >= 0 && index < values.length) {
            selectedItem = index;
            invalidate();
        }
    }

    /**
     * Selects the first value whose text equals the given one; an unknown value changes nothing.
     */
    public void setSelectedItemByValue(String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().equals(value)) {
                setSelectedItem(i);
                return;
            }
        }
    }

    public String getSelectedItemByIndex(int index) {
        // The index must lie within values, or the array access throws.
        return values[index].toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for one item width per value, and at least one so an empty picker still gets a
        // width. resolveSize lets the parent's spec cap or override this.
        int width = resolveSize(itemWidth * Math.max(values.length, 1), widthMeasureSpec);
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        // Ascent is negative and descent positive, so subtracting their mean puts the middle of
        // the text on the view's middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < values.length; i++) {
            // Example: with 112 px items, a width of 400 and selection 2, value 3 sits at 200 +
            // 112 = 312, and dragOffset shifts it further.
            float x = centerX + (i - selectedItem) * itemWidth + dragOffset;
            // Values lying more than one item beyond either edge are skipped. Values that are
            // partly visible are still drawn.
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            boolean selected = i == selectedItem;
            textPaint.setColor(selected ? selectedTextColor : textColor);
            textPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(values[i], 0, values[i].length(), x, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means no later events of this gesture reach the view.
        if (!isEnabled() || values.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragOffset = 0;
                dragging = false;
                // Returning true claims the gesture, so MOVE and UP events follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging has started, every move updates the offset, even if the finger
                // comes back inside the slop.
                if (dragging || Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    dragOffset = event.getX() - downX;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The row stops on the value closest to the middle.
                    select(selectedItem - Math.round(dragOffset / itemWidth));
                } else {
                    // Works out the tap position relative to the centre, in item widths. On a 400
                    // px view, x = 330 gives (330 − 200) / 112 = 1.16, which rounds to 1, so the
                    // value right of the selected one was tapped.
                    int tapped = selectedItem + Math.round((event.getX() - getWidth() / 2f) / itemWidth);
                    if (tapped == selectedItem) {
                        if (onItemClicked != null) {
                            onItemClicked.onItemClicked(selectedItem);
                        }
                    } else {
                        select(tapped);
                    }
                }
                // The offset is cleared after release so onDraw puts the row back at rest on the
                // new selection.
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            // A cancelled gesture selects nothing and drops the offset.
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        // Clamps into 0..length−1, so dragging past either end stops on the first or last value. A
        // result equal to the current selection fires no callback.
        int clamped = Math.max(0, Math.min(values.length - 1, index));
        if (clamped != selectedItem) {
            selectedItem = clamped;
            if (onItemSelected != null) {
                onItemSelected.onItemSelected(selectedItem);
            }
        }
    }
}
