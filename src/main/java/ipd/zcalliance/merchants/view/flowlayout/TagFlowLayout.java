/*
 * Shows a TagAdapter's items as FlowLayout children and keeps their selected state matched with
 * the adapter's set. setAdapter links both ways and builds the views. Each tag's click handler
 * flips the view, updates the set and then calls the listener.
 */
package ipd.zcalliance.merchants.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter. Clicking a tag toggles its selected state and reports
 * the click to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // The back link lets setSelectedList on the adapter rebuild this layout.
        adapter.layout = this;
        showAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @SuppressWarnings("unchecked")
    void showAdapter() {
        // Every tag view is rebuilt, so earlier views and their click handlers are dropped.
        removeAllViews();
        for (int i = 0; i < adapter.datas.size(); i++) {
            // Copied to a final local so each click handler keeps its own index.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.datas.get(i));
            // Starting state comes from the adapter's set.
            tag.setSelected(adapter.selected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is toggled first, and the set follows the view's new state.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        adapter.selected.add(position);
                    } else {
                        adapter.selected.remove(position);
                    }
                    if (onTagClickListener != null) {
                        // Runs after the state change, so the listener sees the tag's new
                        // selection; its boolean result is not used.
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
