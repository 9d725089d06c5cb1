/*
 * Tests the merchant's own tab of the main screen against the test backend. It covers the profile
 * header, avatar changes from album and camera, the share panel, the message list and detail, the
 * shop data screen, server failures, log out, closing the app, and the newbie guide and tour.
 * Images are tiny blue PNGs told apart by their width, so waitForImage can tell which picture an
 * ImageView shows. The avatar tests register the Media provider under the MediaStore authority so
 * it serves the picked or captured file at Media.path. openMe logs in and waits for the header
 * before the checks.
 */
package ipd.zcalliance.merchants.me;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.Login.LoginActivity;
import ipd.zcalliance.merchants.activity.Login.SendInformationActivity;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.oneself.EnterpriseDataActivity;
import ipd.zcalliance.merchants.activity.oneself.GuidActivity;
import ipd.zcalliance.merchants.activity.oneself.MessageActivity;
import ipd.zcalliance.merchants.activity.oneself.MessageDetailActivity;
import ipd.zcalliance.merchants.fragment.MyFragment;
import ipd.zcalliance.merchants.fragment.NewGuideActivity;
import ipd.zcalliance.merchants.server.BackendServer;
import ipd.zcalliance.merchants.utils.SaveUserId;
import ipd.zcalliance.merchants.utils.URLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab: profile header, avatar, sharing, messages, shop data, guides, log out. */
public class MeTabTest extends AppTestBase {

    /**
     * Holds the avatar files that the album tests pick.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerShowsNameCertificateAndAvatar() throws Exception {
        // A 30-pixel-wide avatar is stored on the server and named in the merchant record; it must
        // reach the header.
        server.files.put("h.png", png(30));
        server.merchants.get(0).head = "h.png";
        MainActivity main = openMe();
        assertEquals("好邻居超市", text(main, R.id.we_name));
        assertEquals("已认证", text(main, R.id.we_flag));
        waitForImage(main, R.id.ivMy_portrait, 30);
    }

    @Test
    public void headerOfUncertifiedShopAndUnreachableServer() throws Exception {
        server.merchants.get(0).certificate = "0";
        assertEquals("未认证", text(openMe(), R.id.we_flag));
        // Points the base URL at port 1 on the local host, where the test expects nothing to
        // answer. The header request then fails and the name stays empty.
        URLUtils.Url = "http://127.0.0.1:1/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.lyMain_my);
        waitForToast("获取数据失败");
        assertEquals("", text(main, R.id.we_name));
    }

    @Test
    public void avatarFromAlbumIsUploadedAndShown() throws Exception {
        // The picked file gets a known modification time so the test can later check that the app
        // left it alone.
        File photo = tmp.newFile("pick.png");
        write(photo, png(40));
        photo.setLastModified(1000);
        // Every query to the provider returns this path for the picked Uri.
        Media.path = photo.getPath();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MainActivity main = openMe();
        Intent pick = choosePhoto(main, R.id.user_xc);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The album answers with a media Uri, which Media resolves to the 40-pixel file. That file
        // must be uploaded, named in the merchant record and shown.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        waitForToast("上传成功");
        String head = server.merchants.get(0).head;
        assertTrue(server.files.containsKey(head));
        waitForImage(main, R.id.ivMy_portrait, 40);
        assertEquals(1000, photo.lastModified());
    }

    @Test
    public void albumPickWithoutAPathAndCancelledCameraLeaveTheAvatar() throws Exception {
        // With no path, the picked Uri resolves to a null row, which ends in the upload-failed
        // toast.
        Media.path = null;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MainActivity main = openMe();
        Intent pick = choosePhoto(main, R.id.user_xc);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertToast("上传失败");
        shadowOf(main).receiveResult(choosePhoto(main, R.id.user_photo), Activity.RESULT_CANCELED, null);
        // Runs the main looper forty times with 25 ms pauses, about a second, giving any
        // background upload time to finish before the test checks that the merchant still has no
        // avatar.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("", server.merchants.get(0).head);
    }

    @Test
    public void cameraPhotoArrivesAfterTheScreenIsRecreated() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Keeps the controller so the activity can be recreated while the camera is open.
        ActivityController<MainActivity> controller = logInKeepingController();
        click(controller.get(), R.id.lyMain_my);
        Intent camera = choosePhoto(controller.get(), R.id.user_photo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The screen is rebuilt before the photo exists. The file is then written at the path last
        // handed to the provider, and the reply to the old camera intent must still show it, 60
        // pixels wide.
        MainActivity main = controller.recreate().get();
        write(new File(Media.path), png(60));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitForImage(main, R.id.ivMy_portrait, 60);
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MainActivity main = openMe();
        Intent camera = choosePhoto(main, R.id.user_photo);
        // The camera intent is an image capture, and Media.path is the path the provider last
        // received through call.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        write(new File(Media.path), png(50));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitForToast("上传成功");
        waitForImage(main, R.id.ivMy_portrait, 50);
    }

    @Test
    public void sharePanelButtonsShareToTheirLabelledPlatform() throws Exception {
        MainActivity main = openMe();
        // Three parallel arrays: button i must show label i and, when clicked, toast platform name
        // i.
        int[] buttons = {R.id.fx_xl_wbo, R.id.fx_wx, R.id.fx_pyq, R.id.fx_qq, R.id.fx_xl};
        String[] labels = {"新浪微博", "微信", "朋友圈", "QQ空间", "QQ"};
        String[] platforms = {"SINA", "WEIXIN", "WEIXIN_CIRCLE", "QZONE", "QQ"};
        for (int i = 0; i < buttons.length; i++) {
            click(main, R.id.rlMy_Service_YQ);
            // The panel is reopened each round because a click closes it.
            PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(panel.isShowing());
            View button = panel.getContentView().findViewById(buttons[i]);
            StringBuilder label = new StringBuilder();
            // The button's texts, joined one per line, must be exactly its label.
            collectTexts(button, label);
            assertEquals(labels[i] + "\n", label.toString());
            button.performClick();
            assertToast(platforms[i] + " 分享成功啦");
            assertFalse(panel.isShowing());
            // The share goes out as a chooser; the send intent wrapped inside it carries text that
            // ends in the app's package name.
            Intent sheet = shadowOf(main).getNextStartedActivity();
            Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=ipd.zcalliance.merchants"));
        }
    }

    @Test
    public void messagesFromToolbarIconAndRowThenDetail() throws Exception {
        MainActivity main = openMe();
        // Both the tab's row and the toolbar icon open the message list.
        tap(main, R.id.rlMy_Information);
        next(main, MessageActivity.class);
        click(main, R.id.ivMain_Message);
        MessageActivity list = next(main, MessageActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.message_recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The backend serves two messages; the second row opens its detail screen with
                // title, date and body.
                return rows.getChildCount() == 2;
            }
        });
        assertEquals("新订单", ((TextView) rows.getChildAt(0).findViewById(R.id.message_title_txt)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.message_layout).performClick();
        MessageDetailActivity detail = next(list, MessageDetailActivity.class);
        assertEquals("审核通过", text(detail, R.id.message_title_txt));
        assertEquals("2016-04-20 10:00:00", text(detail, R.id.message_date_txt));
        assertEquals("您的店铺资料已审核通过。", text(detail, R.id.message_content_txt));
    }

    @Test
    public void shopDataShowsFieldsAndDocumentPictures() throws Exception {
        BackendServer.Merchant m = server.merchants.get(0);
        server.files.put("c0.png", png(20));
        server.files.put("c5.png", png(25));
        m.card0 = "c0.png";
        m.card5 = "c5.png";
        MainActivity main = openMe();
        tap(main, R.id.rlMy_Data);
        final EnterpriseDataActivity data = next(main, EnterpriseDataActivity.class);
        // The phone number appearing marks the data as loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(data, R.id.tel_num).equals(PHONE);
            }
        });
        assertEquals("连锁超市", text(data, R.id.market_type));
        assertEquals("东门农贸市场", text(data, R.id.which_market));
        assertEquals("好邻居超市", text(data, R.id.shops_name));
        assertEquals("广东省深圳市南山区", text(data, R.id.which_area));
        assertEquals("科技园路1号", text(data, R.id.shop_address));
        assertEquals("李明", text(data, R.id.person_name));
        assertEquals("440300199001011234", text(data, R.id.id_card_num));
        // card0 shows in the first document slot and card5 in the sixth, told apart by width.
        waitForImage(data, R.id.ivSend_v1, 20);
        waitForImage(data, R.id.ivSend_v6, 25);
    }

    @Test
    public void messagesAndShopDataWithUnreachableServer() throws Exception {
        MainActivity main = openMe();
        URLUtils.Url = "http://127.0.0.1:1/";
        tap(main, R.id.rlMy_Information);
        next(main, MessageActivity.class);
        waitForToast("获取数据失败");
        tap(main, R.id.rlMy_Data);
        EnterpriseDataActivity data = next(main, EnterpriseDataActivity.class);
        // The shop data screen reports the failure and closes itself about three seconds later,
        // not at once.
        waitForToast("获取网络数据失败");
        assertFalse(data.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(data.isFinishing());
    }

    @Test
    public void messagesAndShopDataWithErrorReplies() throws Exception {
        MainActivity main = openMe();
        // Both endpoints answer with a JSON body that holds only an error field.
        server.rawReplies.put("common/smessage", "{\"error\":\"用户不存在\"}");
        server.rawReplies.put("buser/getinfo", "{\"error\":\"用户不存在\"}");
        tap(main, R.id.rlMy_Information);
        final RecyclerView rows = (RecyclerView) next(main, MessageActivity.class).findViewById(R.id.message_recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        // The error leaves the message list with an empty adapter, while the shop data screen
        // shows its own failure toast.
        assertEquals(0, rows.getAdapter().getItemCount());
        tap(main, R.id.rlMy_Data);
        next(main, EnterpriseDataActivity.class);
        waitForToast("获取数据失败，程序员正在抢救");
    }

    @Test
    public void logOutClearsTheUserAndLeavesForLogin() throws Exception {
        MainActivity main = openMe();
        Dialog confirm = chooseExit(main, R.id.exit_login_layout);
        assertEquals("确认退出登录？", ((TextView) confirm.findViewById(R.id.sure_txt)).getText().toString());
        // Confirming clears the stored user id, starts the login screen and finishes main.
        confirm.findViewById(R.id.sure_exit_txt).performClick();
        assertEquals("", main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", ""));
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void removedUserIdIsGone() {
        // A bare, never-started Activity is enough as the context for the id store.
        SaveUserId ids = new SaveUserId(Robolectric.buildActivity(Activity.class).get());
        ids.saveUid("7", "好邻居超市", "3");
        ids.removeUid("7");
        assertEquals("", ids.getUid());
    }

    @Test
    public void closeAppFinishesTheScreensMyAppHolds() throws Exception {
        MainActivity main = openMe();
        Dialog confirm = chooseExit(main, R.id.off_zcai);
        assertEquals("确认关闭？", ((TextView) confirm.findViewById(R.id.sure_txt)).getText().toString());
        SecurityManager before = System.getSecurityManager();
        // Catches the app's System.exit: checkExit throws with the status in its message, so the
        // test JVM keeps running, and every other permission check passes. The previous manager is
        // restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.findViewById(R.id.sure_exit_txt).performClick();
            fail("the process was not ended");
        } catch (SecurityException e) {
            // The exit asked for status 0, and main must be finishing too.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void newbieGuideLeadsIntoTheGuidedTour() throws Exception {
        MainActivity main = openMe();
        tap(main, R.id.rlMy_Guide);
        NewGuideActivity guide = next(main, NewGuideActivity.class);
        View page = guide.findViewById(R.id.newsguide_image);
        // Each tap shows the next page, first guide2 and then guid1; the third tap closes the
        // guide and opens the tour.
        page.performClick();
        assertEquals(R.mipmap.guide2, shadowOf(page.getBackground()).getCreatedFromResId());
        page.performClick();
        assertEquals(R.mipmap.guid1, shadowOf(page.getBackground()).getCreatedFromResId());
        page.performClick();
        assertTrue(guide.isFinishing());

        final GuidActivity tour = next(guide, GuidActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(tour).contains("点这里发布商品");
            }
        });
        // The tour moves on every two seconds of looper time. It shows the goods tip, then the
        // second tip, then finishes and opens the document screen with guide extra 111.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screenText(tour).contains("点这里发布众筹"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tour.isFinishing());
        SendInformationActivity tip = next(tour, SendInformationActivity.class);
        assertEquals(111, tip.getIntent().getIntExtra("guide", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(tip).contains("点击这里上传证件照片"));
        // The tip on that screen goes away after three seconds, together with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(tip.isFinishing());
    }

    @Test
    public void tourLeftBeforeItsEndOpensNothing() throws Exception {
        final ActivityController<GuidActivity> tour = Robolectric.buildActivity(GuidActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(tour.get()).contains("点这里发布商品");
            }
        });
        // If the tour is destroyed while its first tip shows, it must start nothing when its
        // timers would have run.
        tour.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(tour.get()).getNextStartedActivity());
    }

    /** Logs in and opens the "me" tab, its header loaded. */
    private static MainActivity openMe() throws Exception {
        // A non-empty name in the header marks the tab as loaded.
        final MainActivity main = logIn();
        click(main, R.id.lyMain_my);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.we_name).length() > 0;
            }
        });
        return main;
    }

    /** Taps a view of the "me" tab (the home tab has a row with the same id). */
    private static void tap(MainActivity main, int id) {
        // Looks the id up only inside MyFragment views, then runs the main looper so the click's
        // posted work is done.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                f.getView().findViewById(id).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent choosePhoto(MainActivity main, int choice) {
        // The portrait opens a popup with camera and album choices. The choice must close it, and
        // the intent it started for a result is returned.
        click(main, R.id.ivMy_portrait);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(choice).performClick();
        assertFalse(popup.isShowing());
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static Dialog chooseExit(MainActivity main, int choice) {
        // Opens the exit menu dialog and taps the choice. After 50 ms the menu must be dismissed,
        // and the newest dialog, the confirmation it opened, is returned.
        click(main, R.id.exit_login);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(menu.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Gathers every text in the window's view tree, starting from the decor view.
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void waitForImage(final Activity activity, final int id, final int width) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Matches only when the view holds a bitmap of the expected width, the one detail
                // that tells the test images apart.
                Drawable d = ((ImageView) activity.findViewById(id)).getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
            }
        });
    }

    private static byte[] png(int width) {
        // A solid blue image, width by 10 pixels, compressed to PNG bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    /** The device's media provider: a picked image is the file at {@link #path}; a scanned file becomes it. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test and every provider instance share it; tests set it and each call
         * replaces it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever Uri is queried, the cursor holds one row whose first column is path, or
            // null when path is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Takes arg as the new path and answers with a media Uri ending in 8 under
            // EXTRA_STREAM.
            path = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports a PNG image; insert, delete and update below change nothing.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
