/*
 * Callbacks fired when a showcase view is displayed and when it is later dismissed.
 */
package ipd.zcalliance.merchants.materialshowcaseview;

public interface IShowcaseListener {

    void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView);

    void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView);
}
