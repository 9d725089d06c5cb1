package ipd.zcalliance.merchants.materialshowcaseview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in: only named as a type by the interfaces of this package; nothing in the app shows it.
 */
public class MaterialShowcaseView extends FrameLayout {

    /**
     * Only a Context constructor exists; inflating this view from XML needs one that also takes an
     * AttributeSet.
     */
    public MaterialShowcaseView(Context context) {
        super(context);
    }
}
