package ipd.zcalliance.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the guide screen's banner: the code only finds and casts it and gives it no images.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Only the two-argument constructor exists, so it is built from layout XML.
     */
    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
