/*
 * Contract for fading a view in or out over a given duration and for moving a showcase view to a
 * point. The fade methods report progress through the nested start and end listeners.
 */
package ipd.zcalliance.merchants.materialshowcaseview;

import android.graphics.Point;
import android.view.View;

public interface IAnimationFactory {

    void fadeInView(View targetView, long duration, AnimationStartListener listener);

    void fadeOutView(View targetView, long duration, AnimationEndListener listener);

    void animateTargetToPoint(MaterialShowcaseView materialShowcaseView, Point point);

    interface AnimationStartListener {
        void onAnimationStart();
    }

    interface AnimationEndListener {
        void onAnimationEnd();
    }
}
