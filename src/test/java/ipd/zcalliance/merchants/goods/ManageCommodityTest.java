/*
 * Drives the commodity list and its editor against the first merchant's goods on the test server.
 * Goods are added with seed, and the RecyclerView is dug out of the first child of
 * lvManageCommodity, next to the refresh spinner. The tests cover pages of ten and
 * pull-to-refresh, empty and refused replies, and delete after a confirm dialog. They also cover
 * editing and saving, an upload that is dropped on back, an unchanged resubmit and a stopped
 * server. Rows are matched by contained text, so only rows currently laid out as children can be
 * found.
 */
package ipd.zcalliance.merchants.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.main.ManageCommodityActivity;
import ipd.zcalliance.merchants.activity.main.ReleaseCommodityActivity;
import ipd.zcalliance.merchants.activity.main.ShopDescribeActivity;
import ipd.zcalliance.merchants.server.BackendServer;

import static ipd.zcalliance.merchants.goods.PublishCommodityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageCommodityTest extends AppTestBase {

    @Test
    public void listPagesOnAndRefreshesFromPageOne() throws Exception {
        // Twelve goods are more than the first page's ten, so reaching all twelve needs a second
        // page load.
        for (int i = 1; i <= 12; i++) {
            seed("g" + i, "商品" + i, "斤");
        }
        final RecyclerView rows = recycler(openList());
        waitFor(rowsShown(rows, 10));
        // seed inserts at index 0, so 商品12 sits at the head of the server list and is expected on
        // the first page.
        assertTrue(find(rows, "商品12") != null);
        assertEquals("/斤", text(row(rows, "商品12"), R.id.com_weight_unit));

        // The large offset scrolls to the end of the list, which is expected to load the remaining
        // two rows.
        rows.scrollBy(0, 100000);
        waitFor(rowsShown(rows, 12));

        // This item is added after loading; it can only show up once the list is loaded again from
        // the first page.
        seed("g13", "新到商品", "两");
        // The list is scrolled back to the top before the pull, and the refresh is then expected
        // to reset it to a single page of ten.
        rows.scrollBy(0, -100000);
        pullDown((ViewGroup) rows.getParent());
        waitFor(rowsShown(rows, 10));
        assertTrue(find(rows, "新到商品") != null);

        // With the server stopped, the next page request fails; afterwards the second child of the
        // list's outer layout is expected to be GONE.
        server.stop();
        rows.scrollBy(0, 100000);
        waitForToast("请求网络失败");
        assertEquals(View.GONE, ((ViewGroup) rows.getParent().getParent()).getChildAt(1).getVisibility());
    }

    @Test
    public void emptyAndRefusedListsSaySo() throws Exception {
        MainActivity main = logIn();
        // The override makes the goods list reply an error object, which is expected to give the
        // failure toast.
        server.rawReplies.put("addgoods/goodslist", "{\"error\":\"店铺不存在\"}");
        click(main, R.id.ivMain_ManageCommodity);
        next(main, ManageCommodityActivity.class);
        waitForToast("请求失败");
        // Clearing the override restores the normal reply; with no goods seeded, the empty-data
        // toast is expected.
        server.rawReplies.clear();
        click(main, R.id.ivMain_ManageCommodity);
        next(main, ManageCommodityActivity.class);
        waitForToast("暂无数据");
        // Another user id written to the user preference makes the list request fail again.
        main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user", "99").commit();
        click(main, R.id.ivMain_ManageCommodity);
        next(main, ManageCommodityActivity.class);
        waitForToast("请求失败");
    }

    @Test
    public void deletedCommodityLeavesTheListUnlessTheServerRefuses() throws Exception {
        seed("g1", "白菜", "斤");
        seed("g2", "萝卜", "斤");
        seed("g3", "土豆", "斤");
        final RecyclerView rows = recycler(openList());
        waitFor(rowsShown(rows, 3));

        row(rows, "土豆").findViewById(R.id.ivSimple_list_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要删除该商品吗 ? ", shadowOf(ask).getMessage().toString());
        // The deletion goes ahead on BUTTON_NEGATIVE, so that is the confirming button in this
        // dialog; both 土豆 and 白菜 are expected to be deleted, leaving one row.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(500); // the first reply waits, unhandled, ahead of the second
        row(rows, "白菜").findViewById(R.id.ivSimple_list_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("删除成功");
        waitFor(rowsShown(rows, 1));
        assertNull(find(rows, "白菜"));
        assertEquals(1, server.merchants.get(0).goods.size());

        // Emptying the server's goods makes the next delete fail; the row is expected to stay in
        // the list.
        server.merchants.get(0).goods.clear();
        row(rows, "萝卜").findViewById(R.id.ivSimple_list_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("删除失败，请重试");
        assertTrue(find(rows, "萝卜") != null);
    }

    @Test
    public void editedCommodityIsSavedAndTheListReloads() throws Exception {
        // The extra fields give the editor a category, a pack unit, a level, a checked activity
        // box, a serial, a description and a creation text to show and then keep on save.
        BackendServer.Goods rice = seed("g1", "大米", "千克");
        rice.tid = "301";
        rice.tname = "大米";
        rice.bnum = "5";
        rice.bind = "2";
        rice.bunit = "袋";
        rice.level = "2";
        rice.y = "1";
        rice.serial = "S1001";
        rice.depict = "软糯";
        rice.creat = "2026年01月02日";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // A 4 by 4 PNG is served as rice.png so the editor has a real image to load into its first
        // photo slot.
        server.files.put("rice.png", png.toByteArray());
        rice.photo = "rice.png";

        ManageCommodityActivity list = openList();
        // Other serial and description values are placed in the comDescribed preferences; the
        // saved record below is still expected to carry the goods' own values.
        list.getSharedPreferences("comDescribed", Context.MODE_PRIVATE).edit().putString("serial", "S9").putString("depict", "别的").commit();
        final RecyclerView rows = recycler(list);
        waitFor(rowsShown(rows, 1));
        // The row shows 千克 as /公斤, while the editor below shows 千克 itself.
        assertEquals("/公斤", text(row(rows, "大米"), R.id.com_weight_unit));

        final ReleaseCommodityActivity edit = openEditor(list, rows);
        assertEquals("编辑商品", text(edit, R.id.tvTool_text));
        assertEquals("大米", text(edit, R.id.tvRelease_classify));
        assertEquals("千克", text(edit, R.id.tvRelease_weight1));
        assertEquals("袋", text(edit, R.id.tvRelease_num2));
        assertEquals("二级", text(edit, R.id.tvRelease_numText));
        assertTrue(((CheckBox) edit.findViewById(R.id.cbRelease_activity)).isChecked());
        assertEquals("120.0", text(edit, R.id.etRelease_Price));
        final ImageView photo = (ImageView) edit.findViewById(R.id.ivRelease_v1);
        // Waits until the photo is no longer the zwtu resource, meaning the image from the server
        // has replaced it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.zwtu;
            }
        });

        // A lone dot in the price field is rejected with the not-a-number toast.
        type(edit, R.id.etRelease_ShopPrice, ".");
        assertToast("请输入数字");
        type(edit, R.id.etRelease_ShopPrice, "15");
        click(edit, R.id.btnRelease_Submit);
        waitForToast("提交成功");
        assertTrue(edit.isFinishing());
        BackendServer.Goods saved = server.merchants.get(0).goods.get(0);
        // Only the price changed; the photo, serial, description and creation text must come back
        // exactly as they were seeded.
        assertEquals("15 rice.png S1001 软糯 2026年01月02日",
                saved.price + " " + saved.photo + " " + saved.serial + " " + saved.depict + " " + saved.creat);
        // After the save, the list reloads and is expected to show the new price as 15元.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(rows, "15元") != null;
            }
        });

        ReleaseCommodityActivity left = openEditor(list, rows);
        click(left, R.id.ivRelease_v1);
        click(ShadowDialog.getLatestDialog(), R.id.btnGallery);
        File pic = File.createTempFile("pic", ".png");
        pic.deleteOnExit();
        Files.write(pic.toPath(), png.toByteArray());
        // The gallery intent is read with getNextStartedActivity here, and the file Uri is handed
        // back as its result.
        shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pic)));
        waitForToast("已上传");
        // Backing out after the upload leaves the saved goods unchanged, as the unchanged-data
        // toast further down expects.
        click(left, R.id.ivTool_Back);

        ReleaseCommodityActivity again = openEditor(list, rows);
        click(again, R.id.rlRelease_ShopDescribe);
        ShopDescribeActivity describe = next(again, ShopDescribeActivity.class);
        click(describe, R.id.btn_com_post);
        // Posting the describe screen without changes and passing its result back still leaves
        // nothing changed, so the submit is expected to be refused as unchanged.
        returnResult(describe, again);
        click(again, R.id.btnRelease_Submit);
        waitForToast("您发布的数据尚未改变！");

        // With the server stopped the editor's load fails, and the describe row is then expected
        // to open nothing.
        server.stop();
        row(rows, "大米").findViewById(R.id.ivSimple_list_item_edit).performClick();
        ReleaseCommodityActivity offline = next(list, ReleaseCommodityActivity.class);
        waitForToast("请求数据失败");
        click(offline, R.id.rlRelease_ShopDescribe);
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /**
     * Opens the editor from the 大米 row and waits until the name field shows 大米, so callers see the
     * loaded goods rather than an empty form.
     */
    private ReleaseCommodityActivity openEditor(ManageCommodityActivity list, RecyclerView rows) throws Exception {
        row(rows, "大米").findViewById(R.id.ivSimple_list_item_edit).performClick();
        final ReleaseCommodityActivity edit = next(list, ReleaseCommodityActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(edit, R.id.etRelease_ShopName).equals("大米");
            }
        });
        return edit;
    }

    /**
     * Builds goods for shop 1 with price 12, no photo, level 1 and y "0", and inserts it at index
     * 0 so the latest seeded goods comes first.
     */
    private BackendServer.Goods seed(String id, String name, String punit) {
        BackendServer.Goods g = new BackendServer.Goods();
        g.id = id;
        g.sid = "1";
        g.name = name;
        g.photo = "";
        g.price = "12";
        g.punit = punit;
        g.level = "1";
        g.y = "0";
        server.merchants.get(0).goods.add(0, g);
        return g;
    }

    private ManageCommodityActivity openList() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.ivMain_ManageCommodity);
        return next(main, ManageCommodityActivity.class);
    }

    private static RecyclerView recycler(ManageCommodityActivity list) {
        // Only the first child of lvManageCommodity is searched; if no RecyclerView is among its
        // children, the method returns null.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) list.findViewById(R.id.lvManageCommodity)).getChildAt(0);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
        return null;
    }

    private static Callable<Boolean> rowsShown(final RecyclerView rows, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // getItemCount counts every loaded item, not only the rows laid out on screen, so
                // 12 can be reached before all twelve rows are visible.
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == count;
            }
        };
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rows, String name) {
        // Only laid-out children are searched, so a row scrolled out of view gives null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), name) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A finger dragging the list down from its top, as a user pulls to refresh. SwipeRefreshLayout reports the
     * pull from its spinner's View.onAnimationEnd, which Robolectric's animation runner never calls: call it.
     */
    private static void pullDown(ViewGroup swipe) throws Exception {
        // Every event uses t as both its down time and its event time.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The touch starts 10 px from the top at the horizontal centre, inside the list's area.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves down in 40 px steps from 40 to 1000, 25 move events in all, before lifting at
        // 1000.
        for (int y = 40; y <= 1000; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        // View.onAnimationEnd is protected, so it is reached by reflection and made accessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // Calls it on each child that is not the RecyclerView, which includes the spinner that
            // carries the refresh animation.
            if (!(swipe.getChildAt(i) instanceof RecyclerView)) {
                end.invoke(swipe.getChildAt(i));
            }
        }
    }
}
