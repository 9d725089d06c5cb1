/*
 * Holds the tag items and the set of selected positions shared with the TagFlowLayout it is
 * attached to. The layout builds one view per item through getView and reads and updates the
 * selected set.
 */
package ipd.zcalliance.merchants.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout and the tags that start selected.
 */
public abstract class TagAdapter<T> {
    /**
     * Read directly by TagFlowLayout; the position of each item is its tag's position.
     */
    final List<T> datas;
    /**
     * Positions now selected; TagFlowLayout changes it on every click.
     */
    final Set<Integer> selected = new HashSet<Integer>();
    /**
     * Set by TagFlowLayout.setAdapter; null until then.
     */
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public TagAdapter(T[] datas) {
        // Arrays.asList gives a fixed-size list backed by the array.
        this(Arrays.asList(datas));
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... positions) {
        // Replaces the whole selection; repeated positions collapse into one entry.
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        if (layout != null) {
            // When already attached, rebuilds the tags so the new selection shows.
            layout.showAdapter();
        }
    }
}
