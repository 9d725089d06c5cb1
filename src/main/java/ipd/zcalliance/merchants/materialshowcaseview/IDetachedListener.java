/*
 * Callback told when a showcase view is detached, with a flag for whether dismissal caused it.
 */
package ipd.zcalliance.merchants.materialshowcaseview;

public interface IDetachedListener {
    void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasDismissed);
}
