/*
 * Tests the customer-service screen and the email and about screens, reached from the profile tab.
 * The tests check the intents that the buttons start, not the apps behind them. They expect a dial
 * intent to a fixed number and a view intent with a chat URI. A third button starts an app's
 * launcher activity only once the package manager knows that activity. Last comes a send intent
 * carried inside another intent's EXTRA_INTENT.
 */
package ipd.zcalliance.merchants.finance;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.oneself.AboutUsActivity;
import ipd.zcalliance.merchants.activity.oneself.CustomerServiceActivity;
import ipd.zcalliance.merchants.activity.oneself.SendEmainlsActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppTestBase {

    private CustomerServiceActivity openService() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.lyMain_my);
        click(main, R.id.rlMy_Service);
        return next(main, CustomerServiceActivity.class);
    }

    @Test
    public void customerServiceDialsChatsAndOpensWeChatWhenInstalled() throws Exception {
        CustomerServiceActivity service = openService();
        assertEquals("客服中心", text(service, R.id.tvTool_text));
        click(service, R.id.call_tel);
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        click(service, R.id.talk_god);
        Intent chat = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("mqqwpa://im/chat?"));
        click(service, R.id.focus_weixin);
        // While the package manager knows no such activity, the button is expected to start
        // nothing at all.
        assertNull(shadowOf(service).getNextStartedActivity());
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager packages = shadowOf(service.getPackageManager());
        // The component alone is not enough: the MAIN/LAUNCHER filter is what lets a launcher
        // lookup for that package resolve to it.
        packages.addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(weChat, launcher);
        click(service, R.id.focus_weixin);
        // Once the filter is registered, the same button is expected to start exactly that
        // component.
        assertEquals(weChat, shadowOf(service).getNextStartedActivity().getComponent());
    }

    @Test
    public void chatWithoutTheMessagingAppKeepsTheScreen() throws Exception {
        CustomerServiceActivity service = openService();
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves, so the chat button has to cope with that and leave the screen open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(service, R.id.talk_god);
        assertFalse(service.isFinishing());
    }

    @Test
    public void emailNeedsSubjectAndBodyThenGoesToTheMailApp() throws Exception {
        CustomerServiceActivity service = openService();
        click(service, R.id.write_email);
        SendEmainlsActivity email = next(service, SendEmainlsActivity.class);
        // The subject is checked before the body: an empty form gives the subject prompt, and a
        // form with only a subject gives the body prompt.
        click(email, R.id.btn_sendemail);
        assertToast("请输入主题");
        type(email, R.id.sendemails_title, "发票");
        click(email, R.id.btn_sendemail);
        assertToast("请输入邮件内容");
        type(email, R.id.message_content, "请开具上月发票");
        click(email, R.id.btn_sendemail);
        // The started intent is a wrapper around the real send intent, which is read back from its
        // EXTRA_INTENT.
        Intent send = shadowOf(email).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"contact@shop.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("发票", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("请开具上月发票", send.getStringExtra(Intent.EXTRA_TEXT));
        // The success toast and finishing are expected right after the mail intent is started,
        // with no wait for a reply.
        assertToast("邮件发送成功");
        assertTrue(email.isFinishing());
    }

    @Test
    public void aboutUsShowsTheShopText() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.lyMain_my);
        click(main, R.id.rlMy_About);
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tvTool_text));
        // Both texts are compared with string resources, so editing those resources does not break
        // the test.
        assertEquals(about.getString(R.string.about_us), text(about, R.id.about_us_txt));
        assertEquals(about.getString(R.string.right_num), text(about, R.id.cor_num_txt));
    }
}
