/*
 * Works in three steps: anchor() picks the view the mask will cover, and addHighLight() queues a
 * child view id with its tip layout and placement callback. show() then measures each queued view
 * relative to the anchor and adds one Mask to the window's content frame. The anchor must be set
 * and laid out before show().
 */
package ipd.zcalliance.merchants.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide mask: show() lays a dark layer over the anchor, leaves each highlighted view's area clear
 * and places each tip layout at the margins its callback fills in; remove() takes it away.
 */
public class HighLight {

    private Context mContext;
    private View mAnchor;
    private List<Item> mItems = new ArrayList<Item>();
    private Mask mMask;

    public HighLight(Context context) {
        mContext = context;
    }

    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
        Item item = new Item();
        item.viewId = viewId;
        item.decorLayoutId = decorLayoutId;
        item.onPosCallback = onPosCallback;
        mItems.add(item);
        return this;
    }

    public void show() {
        ViewGroup content = (ViewGroup) mAnchor.getRootView().findViewById(android.R.id.content);
        int[] anchorPos = new int[2];
        int[] pos = new int[2];
        mAnchor.getLocationInWindow(anchorPos);
        mMask = new Mask(mContext);
        for (Item item : mItems) {
            // The view is looked up inside the anchor, so each id must belong to one of its
            // descendants.
            View view = mAnchor.findViewById(item.viewId);
            view.getLocationInWindow(pos);
            RectF rect = new RectF(pos[0] - anchorPos[0], pos[1] - anchorPos[1],
                    pos[0] - anchorPos[0] + view.getWidth(), pos[1] - anchorPos[1] + view.getHeight());
            MarginInfo info = new MarginInfo();
            // The callback gets the free space right of and below the view; with an anchor 1080
            // wide and rect.right at 300, it receives 780.
            item.onPosCallback.getPos(mAnchor.getWidth() - rect.right, mAnchor.getHeight() - rect.bottom, rect, info);
            mMask.rects.add(rect);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) info.leftMargin;
            lp.topMargin = (int) info.topMargin;
            lp.rightMargin = (int) info.rightMargin;
            lp.bottomMargin = (int) info.bottomMargin;
            // A nonzero right or bottom margin pins the tip to that edge, otherwise it is placed
            // from the left or top; a callback that sets both left and right margins therefore
            // gets right placement.
            lp.gravity = (info.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (info.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            mMask.addView(LayoutInflater.from(mContext).inflate(item.decorLayoutId, mMask, false), lp);
        }
        content.getLocationInWindow(pos);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mAnchor.getWidth(), mAnchor.getHeight());
        // The mask takes the anchor's size and is offset by the anchor's position inside the
        // content frame, so it covers only the anchor.
        lp.leftMargin = anchorPos[0] - pos[0];
        lp.topMargin = anchorPos[1] - pos[1];
        content.addView(mMask, lp);
    }

    /**
     * Throws if show() has not run or remove() was already called, since mMask is then null; after
     * show() has run twice, only the latest mask is removed.
     */
    public void remove() {
        ((ViewGroup) mMask.getParent()).removeView(mMask);
        mMask = null;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Item {
        int viewId;
        int decorLayoutId;
        OnPosCallback onPosCallback;
    }

    /** The dark layer; it takes the touches meant for the page under it. */
    private static class Mask extends FrameLayout {

        /**
         * Holes to cut, one per highlighted view, filled by show().
         */
        final List<RectF> rects = new ArrayList<RectF>();
        private final Paint paint = new Paint();
        private final Path path = new Path();

        Mask(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns drawing back on.
            setWillNotDraw(false);
            setClickable(true);
            // Black at alpha 0xCC, about 80% opaque.
            paint.setColor(0xCC000000);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // With EVEN_ODD fill, the full-size rect plus each hole rect leaves the holes
            // undarkened; where two holes overlap, the area is covered three times and is dark
            // again.
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF rect : rects) {
                path.addRect(rect, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
