/*
 * Tests the login screen in three ways. A successful login stores the user's id, store name, type
 * and push alias, and the next login screen is prefilled. Bad input gets validation and refusal
 * toasts. Pressing back twice exits from both the login screen and the main screen.
 */
package ipd.zcalliance.merchants.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.Login.AddShopActivity;
import ipd.zcalliance.merchants.activity.Login.LoginActivity;
import ipd.zcalliance.merchants.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void approvedMerchantLogsInAndIsRememberedOnNextStart() throws Exception {
        logIn();
        assertToast("登录成功");
        // Login writes to the "user" preferences file; reading it through the application context
        // gives the same file the screens used.
        SharedPreferences user = context().getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("1", user.getString("user", ""));
        assertEquals(server.merchants.get(0).name, user.getString("store_name", ""));
        assertEquals("3", user.getString("type", ""));
        assertEquals("ZCLMB1", context().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", ""));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, text(again, R.id.etLogin_Phone));
        assertEquals(PASSWORD, text(again, R.id.etLogin_PassWord));
    }

    @Test
    public void loginChecksAndRefusals() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnLogin);
        assertToast("请输入手机号");
        type(login, R.id.etLogin_Phone, PHONE);
        click(login, R.id.btnLogin);
        assertToast("请输入密码");

        type(login, R.id.etLogin_PassWord, "654321");
        click(login, R.id.btnLogin);
        // With a wrong password the refusal comes back from the server, and the login screen stays
        // open for another try.
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        // With the right password a refused merchant is not let in. Instead the merchant is sent
        // to the shop form, carrying the phone and password as the telNum and pwd extras.
        type(login, R.id.etLogin_Phone, REJECTED_PHONE);
        type(login, R.id.etLogin_PassWord, PASSWORD);
        click(login, R.id.btnLogin);
        waitForToast("资料未审核通过，请重新填写！");
        AddShopActivity refill = next(login, AddShopActivity.class);
        assertEquals(REJECTED_PHONE, refill.getIntent().getStringExtra("telNum"));
        assertEquals(PASSWORD, refill.getIntent().getStringExtra("pwd"));
    }

    @Test
    public void backTwiceOnRootScreensClosesTheApp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first press only warns, so the screen must still be open.
        back(login);
        assertToast("再按一次退出程序");
        assertFalse(login.isFinishing());
        back(login);
        assertTrue(login.isFinishing());

        // This login screen is opened before logging in and stays beneath main; the second back
        // press on main must finish it too.
        LoginActivity beneath = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = logIn();
        back(main);
        assertToast("再按一次退出程序");
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(beneath.isFinishing());
    }

    /**
     * Sends a full key press, down then up, the way a real back press arrives.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
