/*
 * Tests sign-up of a new shop. The register screen takes the phone code and password, then the
 * shop form uses its market search, type and area dialogs and a photo upload, ending in a record
 * on the test backend and a working login. Other tests walk each screen's validation toasts in
 * order, the code countdown running out, a server refusal of an already-registered phone, a
 * missing file and a cancelled camera shot. Photos are small PNG files written into a temporary
 * folder; pick and upload feed them to the photo screen as a gallery reply. submitShows pairs a
 * click with the toast it must show.
 */
package ipd.zcalliance.merchants.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.Login.AddShopActivity;
import ipd.zcalliance.merchants.activity.Login.LoginActivity;
import ipd.zcalliance.merchants.activity.Login.RegisterActivity;
import ipd.zcalliance.merchants.activity.Login.SearchActivity;
import ipd.zcalliance.merchants.activity.Login.SendInformationActivity;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.db.TextInfoDao;
import ipd.zcalliance.merchants.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    /**
     * A number with no account yet, so the register screen accepts it and the full sign-up can
     * create one.
     */
    private static final String NEW_PHONE = "13900000009";

    /**
     * Holds the generated photos; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newShopRegistersAndThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvLogin_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.etRegister_Phone, NEW_PHONE);
        getCode(register);
        type(register, R.id.etRegister_Code, server.sentCodes.get(NEW_PHONE));
        type(register, R.id.etRegister_PassWord, "abc12345");
        type(register, R.id.etRegister_sure_PassWord, "abc12345");
        click(register, R.id.is_checked);
        click(register, R.id.btnRegister_Submit);
        final AddShopActivity add = next(register, AddShopActivity.class);

        click(add, R.id.rlAdd_shop);
        final SearchActivity search = next(add, SearchActivity.class);
        final ListView list = (ListView) search.findViewById(R.id.lvSearch);
        // The market list first shows three rows, and typing a search word must narrow it to one
        // before that row is clicked.
        waitForRows(list, 3);
        click(search, R.id.lySearch_Text);
        type(search, R.id.avSearch, "西湖");
        waitForRows(list, 1);
        // Builds the row view and clicks it the way the list would, which chooses the only
        // remaining market.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        returnResult(search, add);
        assertEquals("西湖蔬菜批发市场", text(add, R.id.tvAdd_Shop));

        click(add, R.id.rlAdd_type);
        // The type dialog's second option sets the market type label.
        click(ShadowDialog.getLatestDialog(), R.id.lyView_Add_v2);
        assertEquals("产地市场", text(add, R.id.tvAdd_type));
        click(add, R.id.rlAdd_Area);
        // The area dialog is confirmed with its default choice. The value shown is kept so the
        // server record can be compared with it.
        click(ShadowDialog.getLatestDialog(), R.id.tvText_confirm);
        String area = text(add, R.id.tvAdd_Area);
        assertFalse(area.isEmpty());
        type(add, R.id.etAdd_ShopName, "新鲜果蔬店");
        type(add, R.id.etAdd_ShopAddress, "人民路1号");
        type(add, R.id.etAdd_Name, "张三");
        type(add, R.id.etAdd_IdCard, "110101199001011234");
        type(add, R.id.etAdd_Mobile, "13900000010");

        click(add, R.id.rlAdd_Information);
        SendInformationActivity info = next(add, SendInformationActivity.class);
        upload(info, R.id.ivSend_v1, photo("front.png"));
        upload(info, R.id.ivSend_v2, photo("hand.png"));
        click(info, R.id.btnSend_Submit);
        returnResult(info, add);
        assertEquals("已上传", text(add, R.id.tvAdd_Information));

        click(add, R.id.btnAddShop_Submit);
        waitForToast("提交成功");
        assertTrue(add.isFinishing());
        // The new shop is the last merchant record. It must hold the registered phone and password
        // and the shop name typed above.
        BackendServer.Merchant shop = server.merchants.get(server.merchants.size() - 1);
        assertEquals(NEW_PHONE, shop.mobile);
        assertEquals("abc12345", shop.passwd);
        assertEquals("新鲜果蔬店", shop.name);
        assertEquals("1", shop.type);
        assertEquals("2", shop.mid);
        assertEquals(area, shop.c_address);
        // Both document names the form sent must be files the backend received.
        assertTrue(server.files.containsKey(shop.card0) && server.files.containsKey(shop.card1));
        // This is the preferences file with the empty name. The form saves store_id there later,
        // so the test waits for it, and the password must not be stored alongside it.
        final android.content.SharedPreferences saved = add.getSharedPreferences("", Context.MODE_PRIVATE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return saved.contains("store_id");
            }
        });
        assertFalse(saved.contains("pwd"));

        final LoginActivity again = next(add, LoginActivity.class);
        type(again, R.id.etLogin_Phone, NEW_PHONE);
        type(again, R.id.etLogin_PassWord, "abc12345");
        click(again, R.id.btnLogin);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing();
            }
        });
        next(again, MainActivity.class);
        // The login stores the new record's id as the current user.
        assertEquals(shop.id, again.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", ""));
    }

    @Test
    public void keyboardSearchKeepsTheTextInHistory() throws Exception {
        // A word typed and sent with the keyboard's search action closes the screen and becomes
        // the first entry in the stored history.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        click(search, R.id.lySearch_Text);
        TextView input = (TextView) search.findViewById(R.id.avSearch);
        type(search, R.id.avSearch, "东门");
        input.requestFocus();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        assertEquals("东门", new TextInfoDao(search).getData().get(0));
    }

    @Test
    public void registerChecksAndRefusals() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.btnRegister_Submit);
        assertToast("请先输入手机号");
        click(register, R.id.btnRegister_Code);
        assertToast("请输入手机号");
        type(register, R.id.etRegister_Phone, "1390000000");
        click(register, R.id.btnRegister_Code);
        assertToast("请输入正确的手机格式");
        type(register, R.id.etRegister_Phone, PHONE);
        click(register, R.id.btnRegister_Code);
        waitForToast("该手机号已注册");
        click(register, R.id.btnRegister_Submit);
        assertToast("请先获取验证码");

        type(register, R.id.etRegister_Phone, NEW_PHONE);
        getCode(register);
        String code = server.sentCodes.get(NEW_PHONE);
        // Types a code that cannot match the sent one.
        type(register, R.id.etRegister_Code, code.equals("000000") ? "111111" : "000000");
        submitShows(register, R.id.btnRegister_Submit, "验证码不正确");
        type(register, R.id.etRegister_Code, code);
        submitShows(register, R.id.btnRegister_Submit, "请输入密码");
        // Seventeen characters, one more than the 16 the message allows.
        type(register, R.id.etRegister_PassWord, "12345678901234567");
        submitShows(register, R.id.btnRegister_Submit, "密码格式输入不正确,请输入6~16位密码");
        type(register, R.id.etRegister_PassWord, "abc12345");
        // The confirmation differs only in its last character.
        type(register, R.id.etRegister_sure_PassWord, "abc1234");
        submitShows(register, R.id.btnRegister_Submit, "两次输入的密码不相同");
        type(register, R.id.etRegister_sure_PassWord, "abc12345");
        // Every field is valid, but the terms box is unchecked.
        submitShows(register, R.id.btnRegister_Submit, "请选中《飞喵商家注册及使用条款协议》");
        click(register, R.id.is_checked);
        // A phone changed after its code was sent needs a new code, and no screen may start.
        type(register, R.id.etRegister_Phone, "13900000008");
        submitShows(register, R.id.btnRegister_Submit, "请先获取验证码");
        assertNull(shadowOf(register).getNextStartedActivity());
        // The countdown from the earlier code is still running, so another request is turned away.
        click(register, R.id.btnRegister_Code);
        assertToast("已经获取验证码");

        // Two minutes of main-looper time run the countdown out. After that the private mHandler
        // must have no pending message with what 1, and a new code can be fetched for the changed
        // phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Field countdown = RegisterActivity.class.getDeclaredField("mHandler");
        countdown.setAccessible(true);
        assertFalse(((Handler) countdown.get(register)).hasMessages(1));
        getCode(register);
        type(register, R.id.etRegister_Code, server.sentCodes.get("13900000008"));
        click(register, R.id.btnRegister_Submit);
        next(register, AddShopActivity.class);
    }

    @Test
    public void shopFormChecksAndServerRefusal() throws Exception {
        // Starts the form as if for an existing account (PHONE and PASSWORD), so a fully filled
        // form is refused by the server.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddShopActivity.class)
                .putExtra("telNum", PHONE).putExtra("pwd", PASSWORD);
        AddShopActivity add = Robolectric.buildActivity(AddShopActivity.class, start).setup().get();
        submitShows(add, R.id.btnAddShop_Submit, "请选择所在市场");
        click(add, R.id.rlAdd_shop);
        // Answers the market search as request 100 with a market name and mid; the idle call then
        // runs any work the reply posted.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 100,
                new Intent().putExtra("shop", "东门农贸市场").putExtra("mid", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        submitShows(add, R.id.btnAddShop_Submit, "请选择市场类型");
        click(add, R.id.rlAdd_type);
        click(ShadowDialog.getLatestDialog(), R.id.lyView_Add_v1);
        submitShows(add, R.id.btnAddShop_Submit, "请输入店铺名称");
        type(add, R.id.etAdd_ShopName, "一号店");
        submitShows(add, R.id.btnAddShop_Submit, "请选择所在区域");
        click(add, R.id.rlAdd_Area);
        click(ShadowDialog.getLatestDialog(), R.id.tvText_confirm);
        submitShows(add, R.id.btnAddShop_Submit, "请输入店铺地址");
        type(add, R.id.etAdd_ShopAddress, "人民路1号");
        submitShows(add, R.id.btnAddShop_Submit, "请输入法人姓名");
        type(add, R.id.etAdd_Name, "张三");
        submitShows(add, R.id.btnAddShop_Submit, "请输入法人身份证号");
        // Fourteen digits fail the id format; the fifteen-digit number next is accepted.
        type(add, R.id.etAdd_IdCard, "11010119900101");
        submitShows(add, R.id.btnAddShop_Submit, "请输入正确的身份证格式");
        type(add, R.id.etAdd_IdCard, "110101900101123");
        submitShows(add, R.id.btnAddShop_Submit, "请输入联系人号码");
        // Ten digits fail the contact number format.
        type(add, R.id.etAdd_Mobile, "1390000001");
        submitShows(add, R.id.btnAddShop_Submit, "号码格式不正确");
        type(add, R.id.etAdd_Mobile, "13900000010");
        submitShows(add, R.id.btnAddShop_Submit, "请上传相关证件");
        assertFalse(add.isFinishing());

        click(add, R.id.rlAdd_Information);
        // Request 101 answers the document screen with two file names.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 101,
                new Intent().putExtra("card0", "a.png").putExtra("card1", "b.png"));
        click(add, R.id.btnAddShop_Submit);
        // Every field passes, but the phone already has an account, so the form stays open.
        waitForToast("该手机号已注册");
        assertFalse(add.isFinishing());

        // A second form built from the same intent still asks for the market type after a market
        // is chosen, so the type set on the first form did not carry over.
        AddShopActivity again = Robolectric.buildActivity(AddShopActivity.class, start).setup().get();
        click(again, R.id.rlAdd_shop);
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), 100,
                new Intent().putExtra("shop", "东门农贸市场").putExtra("mid", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        submitShows(again, R.id.btnAddShop_Submit, "请选择市场类型");
    }

    @Test
    public void photoChecksAndFailedUpload() throws Exception {
        SendInformationActivity info = Robolectric.buildActivity(SendInformationActivity.class).setup().get();
        submitShows(info, R.id.btnSend_Submit, "请上传身份证正面照");
        // A file that was never created makes the upload fail.
        pick(info, R.id.ivSend_v1, new File(folder.getRoot(), "missing.png"));
        waitForToast("上传失败");
        upload(info, R.id.ivSend_v1, photo("front.png"));
        submitShows(info, R.id.btnSend_Submit, "请上传手持身份证");
        assertFalse(info.isFinishing());

        // Clears earlier starts so the check below sees only what follows the cancelled camera
        // shot.
        shadowOf(info).clearNextStartedActivities();
        click(info, R.id.ivSend_v2);
        click(ShadowDialog.getLatestDialog(), R.id.btnCamera);
        // The camera returns cancelled with no data; nothing further may start and the slot stays
        // empty.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(info).getNextStartedActivity());
        submitShows(info, R.id.btnSend_Submit, "请上传手持身份证");
    }

    private static void getCode(final RegisterActivity register) throws Exception {
        click(register, R.id.btnRegister_Code);
        // Like the reset test's helper, this waits for the code button's label to end in the
        // seconds character.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(register, R.id.btnRegister_Code).endsWith("秒");
            }
        });
    }

    /**
     * The condition holds once the list has an adapter with exactly the given number of rows.
     */
    private static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /**
     * Clicks a button and asserts the given toast straight away, without waiting.
     */
    private static void submitShows(Activity screen, int button, String toast) {
        click(screen, button);
        assertToast(toast);
    }

    /** Chooses a file in the gallery for a photo slot, as the gallery app would answer. */
    private static void pick(SendInformationActivity info, int slot, File file) {
        click(info, slot);
        click(ShadowDialog.getLatestDialog(), R.id.btnGallery);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        // The photo slot must ask for content with ACTION_GET_CONTENT. The reply is RESULT_OK with
        // a file Uri as its data.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Picks the file, then waits until the slot's image switches to CENTER_CROP scaling, which the
     * test treats as the photo being shown after upload.
     */
    private static void upload(SendInformationActivity info, int slot, File file) throws Exception {
        pick(info, slot, file);
        final ImageView view = (ImageView) info.findViewById(slot);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getScaleType() == ImageView.ScaleType.CENTER_CROP;
            }
        });
    }

    private File photo(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // An 8 by 8 RGB image, written as PNG with ImageIO, which runs in the test JVM.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
