package ipd.zcalliance.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that tells PullToRefreshLayout when it is at its top or shows its last item whole.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // An empty list can always be pulled down. Otherwise the first row must be shown with its
        // top not scrolled above the edge.
        return getCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        int last = getLastVisiblePosition();
        // getChildAt counts only visible rows: with first 5 and last 9, the last row is child 4.
        return getCount() > 0 && last == getCount() - 1
                && getChildAt(last - getFirstVisiblePosition()).getBottom() <= getHeight();
    }
}
