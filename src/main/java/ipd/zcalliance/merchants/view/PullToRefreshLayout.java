/*
 * Wraps one scrolling child that must implement Pullable. Two TextView bars are added as well, a
 * head above the child and a foot below it. A drag begins only once the finger passes the touch
 * slop and the child reports that it is at that end. From then on offset shifts all three views,
 * and onLayout places them from it. Releasing past barHeight parks the bar, sets busy and calls
 * the listener. The layout stays busy until the finish call's hide runnable runs.
 */
package ipd.zcalliance.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one Pullable child. Dragging it down past the head's height calls onRefresh, dragging it
 * up at its end past the foot's height calls onLoadMore; the head or foot stays shown until
 * refreshFinish or loadmoreFinish, which show the result for a second and then hide it.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Called without a null check in release, so it must be set before any pull can pass the
     * threshold.
     */
    private OnRefreshListener listener;
    private View content;
    private TextView head;
    private TextView foot;
    /**
     * 60 dp in pixels; it is both the height of each bar and the distance a pull must reach to
     * trigger.
     */
    private int barHeight;
    /**
     * Minimum finger travel before a move counts as a pull rather than a tap.
     */
    private int touchSlop;
    /** True from a release past the threshold until the finish call's result has been shown. */
    private boolean busy = false;
    private boolean dragging = false;
    /**
     * Fixed when the drag starts, so one gesture works only one bar.
     */
    private boolean pullingDown;
    private float downY;
    /**
     * downY is where the finger went down, used to detect the pull; lastY is the previous move,
     * used to grow offset.
     */
    private float lastY;
    /** Positive while the head shows, negative while the foot shows. */
    private float offset = 0;

    /**
     * Posted by both finish calls: it clears busy and slides head, content and foot back to rest.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            busy = false;
            offset = 0;
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        head = makeBar(context);
        foot = makeBar(context);
    }

    private TextView makeBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the child declared in XML, so it has to be the first child; head and foot
        // are appended after it.
        content = getChildAt(0);
        addView(head);
        addView(foot);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        head.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
        postDelayed(hide, 1000);
    }

    public void loadmoreFinish(int loadmoreResult) {
        foot.setText(loadmoreResult == 0 ? "加载成功" : "加载失败");
        postDelayed(hide, 1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured against the layout's exact size; the bars take their barHeight
        // from their layout params.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Head ends where content begins and foot starts where content ends; with offset 90 and
        // barHeight 120 the head spans -30 to 90.
        int top = (int) offset;
        int width = r - l;
        int height = content.getMeasuredHeight();
        head.layout(0, top - barHeight, width, top);
        content.layout(0, top, width, top + height);
        foot.layout(0, top + height, width, top + height + barHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stealing the stream once a drag starts keeps the child from scrolling while the bars
        // move.
        return startsDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Reached when the child did not take the gesture, so this layout has to
                    // detect the drag itself.
                    startsDrag(ev);
                    return true;
                }
                // Offset moves half as far as the finger; a 240 px drag shows 120 px of bar.
                offset += (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // Clamping to one side means reversing a pull-down closes the head and never opens
                // the foot.
                offset = pullingDown ? Math.max(0, offset) : Math.min(0, offset);
                if (pullingDown) {
                    head.setText(offset >= barHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    foot.setText(-offset >= barHeight ? "释放立即加载" : "上拉加载更多");
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                return true;
            default:
                // Returning true for every event keeps the rest of the gesture coming here.
                return true;
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
            // The down is left to the child, and dragging is cleared for the new gesture.
            return false;
        }
        // Outside a move, while busy or once a drag has started, the current state is returned
        // unchanged.
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || busy || dragging) {
            return dragging;
        }
        float dy = ev.getY() - downY;
        Pullable pullable = (Pullable) content;
        if ((dy > touchSlop && pullable.canPullDown()) || (dy < -touchSlop && pullable.canPullUp())) {
            dragging = true;
            pullingDown = dy > 0;
            // Offset grows from this point, so the slop distance already travelled is not added to
            // the pull.
            lastY = ev.getY();
        }
        return dragging;
    }

    private void release() {
        dragging = false;
        if (offset >= barHeight) {
            busy = true;
            // The bar is held at exactly its own height while the listener works, whatever the
            // drag reached.
            offset = barHeight;
            head.setText("正在刷新...");
            requestLayout();
            listener.onRefresh(this);
        } else if (-offset >= barHeight) {
            busy = true;
            offset = -barHeight;
            foot.setText("正在加载...");
            requestLayout();
            listener.onLoadMore(this);
        } else {
            // A pull short of barHeight in either direction just springs back.
            offset = 0;
            requestLayout();
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
