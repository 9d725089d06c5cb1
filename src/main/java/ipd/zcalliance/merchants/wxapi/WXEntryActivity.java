package ipd.zcalliance.merchants.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 说明：微信回调Activity
 * 包名必须为.wxapi
 */
public class WXEntryActivity extends WXCallbackActivity {
}
