/*
 * Draws a vertical picker over a list of strings. selected is the item in the middle band, and
 * offset is how far the items are dragged off their rest position. Each move adds the finger
 * travel to offset. When offset passes half an item, selected steps to the neighbouring item and
 * offset is rebased. Releasing drops offset to zero and reports the item through endSelect.
 */
package ipd.zcalliance.merchants.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical picker wheel over strings, drawn on a Canvas. Dragging moves the items; the item in
 * the middle band is the selected one, and endSelect reports it when the drag ends.
 */
public class WheelView extends View {
    private ArrayList<String> data = new ArrayList<String>();
    /**
     * Index of the item drawn in the centre band.
     */
    private int selected;
    /**
     * Pixel shift of all items; kept within half an item either way after every move.
     */
    private float offset;
    private float lastY;
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height of 40 dp; the same value is used for measuring, hit stepping and drawing.
        itemHeight = (int) (40 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        paint.setStrokeWidth(density);
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        // The new list always starts at its first item; no listener is called.
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // Clamped to the list; with an empty list size-1 is -1, and the result is 0.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height unless the parent sets a limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(5 * itemHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // With itemHeight 80, offset 50 passes 40, so selected drops by one and offset
                // becomes -30; dragging down brings earlier items to the centre.
                while (offset > itemHeight / 2f && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                // At the first or last item stepping stops, and this clamp holds the list at most
                // half a row past its end.
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                if (onSelectListener != null) {
                    // selecting fires on every move, even when the item has not changed.
                    onSelectListener.selecting(selected, data.get(selected));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Items snap back so the selected one sits in the band before it is reported.
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
                break;
        }
        // Returning true claims the whole gesture, so moves and the up keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFCCCCCC);
        // Two lines one row apart mark the selection band around the vertical centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline by half the ascent plus descent, so text is centred on y rather than
        // sitting on it.
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + offset;
            // Items more than a row outside the view are skipped rather than drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == selected ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(data.get(i), getWidth() / 2f, y + baseline, paint);
        }
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
