/*
 * Empty subclass that inherits all of WBShareCallBackActivity's share callback handling unchanged.
 */
package ipd.zcalliance.merchants.sinaweb;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{

}
