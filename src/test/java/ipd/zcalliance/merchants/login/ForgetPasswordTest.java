/*
 * Drives the forgotten-password screens end to end against the test backend held in server. One
 * test resets the password with a phone code, checks the stored record, logs in with the new
 * password and shows that the old one is refused. The other walks the form's validation toasts one
 * missing or wrong field at a time and checks that nothing was saved. Both need getCode to have
 * started the code countdown before a code is read from server.sentCodes.
 */
package ipd.zcalliance.merchants.login;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.Login.ForgetPasswordActivity;
import ipd.zcalliance.merchants.activity.Login.LoginActivity;
import ipd.zcalliance.merchants.activity.MainActivity;

import static org.junit.Assert.assertEquals;

public class ForgetPasswordTest extends AppTestBase {

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvLogin_forgetPwd);
        final ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.etForget_Phone, PHONE);
        getCode(forget);
        // The code is whatever the backend recorded as sent to PHONE, so getCode must have run
        // first.
        type(forget, R.id.etForget_Code, server.sentCodes.get(PHONE));
        type(forget, R.id.etForget_PassWord, "654321");
        type(forget, R.id.etForget_sure_PassWord, "654321");
        click(forget, R.id.btnForget_Submit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forget.isFinishing();
            }
        });
        assertEquals("654321", server.merchants.get(0).passwd);

        // After the reset, the login screen comes back with the phone and the new password already
        // filled in.
        final LoginActivity again = next(forget, LoginActivity.class);
        assertEquals(PHONE, text(again, R.id.etLogin_Phone));
        assertEquals("654321", text(again, R.id.etLogin_PassWord));
        click(again, R.id.btnLogin);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing();
            }
        });
        next(again, MainActivity.class);

        // A fresh login screen that uses the original PASSWORD must now get the wrong-credentials
        // toast.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(old, R.id.etLogin_Phone, PHONE);
        type(old, R.id.etLogin_PassWord, PASSWORD);
        click(old, R.id.btnLogin);
        waitForToast("用户名或密码错误");
    }

    @Test
    public void resetChecksAndRefusals() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        click(forget, R.id.btnForget_Submit);
        assertToast("请先输入手机号");
        click(forget, R.id.btnForget_Code);
        assertToast("请输入手机号");
        // Ten digits fail the phone format check; the eleven-digit number below passes it but has
        // no account.
        type(forget, R.id.etForget_Phone, "1380000000");
        click(forget, R.id.btnForget_Code);
        assertToast("请输入正确的手机格式");
        type(forget, R.id.etForget_Phone, "13900000009");
        click(forget, R.id.btnForget_Code);
        waitForToast("该手机号未注册");
        click(forget, R.id.btnForget_Submit);
        assertToast("请先获取验证码");

        type(forget, R.id.etForget_Phone, PHONE);
        getCode(forget);
        String code = server.sentCodes.get(PHONE);
        // Picks a code that surely differs from the sent one: if the backend sent 000000 the test
        // types 111111, otherwise it types 000000.
        type(forget, R.id.etForget_Code, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.btnForget_Submit);
        assertToast("验证码不正确");
        type(forget, R.id.etForget_Code, code);
        click(forget, R.id.btnForget_Submit);
        assertToast("请输入新密码");
        type(forget, R.id.etForget_PassWord, "12345");
        click(forget, R.id.btnForget_Submit);
        assertToast("密码格式输入不正确,请输入6~16位密码");
        type(forget, R.id.etForget_PassWord, "654321");
        type(forget, R.id.etForget_sure_PassWord, "654322");
        click(forget, R.id.btnForget_Submit);
        assertToast("两次输入的密码不相同");
        type(forget, R.id.etForget_sure_PassWord, "654321");
        // Swapping in another phone after the code was sent for PHONE makes submit ask for a new
        // code, and the first merchant's password stays PASSWORD.
        type(forget, R.id.etForget_Phone, REJECTED_PHONE);
        click(forget, R.id.btnForget_Submit);
        assertToast("请先获取验证码");
        assertEquals(PASSWORD, server.merchants.get(0).passwd);
    }

    /**
     * Clicks the code button, then waits until its label ends in the seconds character, which
     * shows the countdown has started after the request.
     */
    private static void getCode(final ForgetPasswordActivity forget) throws Exception {
        click(forget, R.id.btnForget_Code);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(forget, R.id.btnForget_Code).endsWith("秒");
            }
        });
    }
}
