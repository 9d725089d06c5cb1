/*
 * Drives the commodity publishing flow end to end against the in-process backend that the base
 * class exposes as server. Each test logs in, opens the release form from the main screen, and
 * moves through the category picker, the description screen and the gallery upload. It does this
 * by catching the intent each click starts and then either building that activity by hand or
 * answering it directly. Results come back to the form through returnResult or receiveResult.
 * Outcomes are checked on screen (toasts, field texts) and in the server's stored goods and files,
 * with waitFor, waitForToast and idle pumping the main looper between asynchronous steps.
 */
package ipd.zcalliance.merchants.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.main.ManageCommodityActivity;
import ipd.zcalliance.merchants.activity.main.ReleseItemActivity;
import ipd.zcalliance.merchants.activity.main.SelectTypeActivity;
import ipd.zcalliance.merchants.activity.main.ShopDescribeActivity;
import ipd.zcalliance.merchants.server.BackendServer;
import ipd.zcalliance.merchants.view.WheelView;
import ipd.zcalliance.merchants.view.flowlayout.TagFlowLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishCommodityTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void publishedCommodityReachesTheServerAndTheList() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.ivMain_ReleaseCommodity);
        ReleseItemActivity release = next(main, ReleseItemActivity.class);
        assertEquals("发布商品", text(release, R.id.tvTool_text));

        TagFlowLayout tags = (TagFlowLayout) release.findViewById(R.id.tflRelease);
        assertEquals("优惠活动", ((TextView) tags.getChildAt(0)).getText().toString());
        // The first tag is already selected before any click; the second becomes selected once
        // clicked.
        assertTrue(tags.getChildAt(0).isSelected());
        tags.getChildAt(1).performClick();
        assertTrue(tags.getChildAt(1).isSelected());

        type(release, R.id.etRelease_ShopName, "东北大米");
        type(release, R.id.etRelease_ShopPrice, "2.5");
        type(release, R.id.etRelease_ShopWeight, "4");
        type(release, R.id.etRelease_num, "3");
        // The total field is derived from the three numbers typed above: 2.5 × 4 × 3 = 30.0, shown
        // with one decimal.
        assertEquals("30.0", text(release, R.id.etRelease_Price));

        // Each spin call drags the wheel by a number of rows and returns the label after
        // confirming. One step gives 二级, two give 千克, and a negative count moves the other way,
        // here five steps to 箱.
        assertEquals("二级", spin(release, R.id.rlRelease_numText, 1, R.id.tvRelease_numText));
        assertEquals("千克", spin(release, R.id.rlRelease_weight1, 2, R.id.tvRelease_weight2));
        assertEquals("箱", spin(release, R.id.rlRelease_num1, -5, R.id.tvRelease_num2));

        click(release, R.id.rlRelease_classify);
        Intent pickType = shadowOf(release).getNextStartedActivity();
        // The picker is built from the captured intent rather than launched by the form, so its
        // result must be handed back manually with returnResult.
        final SelectTypeActivity select = Robolectric.buildActivity(SelectTypeActivity.class, pickType).setup().get();
        ExpandableListView groups = groups(select);
        // Clicking the first group header expands it; idle lets the expansion lay out the child
        // grid before the text search below.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        idle();
        find(groups, "大米").performClick();
        returnResult(select, release);
        assertEquals("大米", text(release, R.id.tvRelease_classify));

        click(release, R.id.rlRelease_ShopDescribe);
        Intent describe = shadowOf(release).getNextStartedActivity();
        final ShopDescribeActivity shop = Robolectric.buildActivity(ShopDescribeActivity.class, describe).setup().get();
        // The description screen fills its serial asynchronously. The wait ends once that field
        // starts with S1, and the value is kept to compare with what the server stores.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(shop, R.id.com_num).startsWith("S1");
            }
        });
        String serial = text(shop, R.id.com_num);
        // The upload date label is expected to show today in the yyyy年MM月dd日 pattern, computed
        // with the same pattern at test time.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(shop, R.id.up_date));
        type(shop, R.id.com_pack, "5kg/袋");
        type(shop, R.id.com_creat_address, "黑龙江");
        type(shop, R.id.etcom_brand, "稻花香");
        ((RadioButton) shop.findViewById(R.id.rb_no)).setChecked(true);
        type(shop, R.id.et_depict, "新米");
        click(shop, R.id.btn_com_post);
        returnResult(shop, release);
        // Once the description result returns, the form reveals its shopms section.
        assertEquals(View.VISIBLE, release.findViewById(R.id.shopms).getVisibility());

        click(release, R.id.ivRelease_v1);
        // The image button opens a chooser dialog; btnGallery in it starts an ACTION_GET_CONTENT
        // intent, checked next.
        click(ShadowDialog.getLatestDialog(), R.id.btnGallery);
        Intent gallery = shadowOf(release).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Four bytes are written to a real file so the upload has content to read. The server then
        // keeps it under the name stored in saved.photo, checked near the end.
        File photo = folder.newFile("rice.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        shadowOf(release).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitForToast("已上传");

        // Clicking the activity checkbox hides the tag layout before submitting.
        click(release, R.id.cbRelease_activity);
        assertEquals(View.GONE, tags.getVisibility());
        click(release, R.id.btnRelease_Submit);
        waitForToast("提交成功");
        // A successful submit closes the form.
        assertTrue(release.isFinishing());

        // The expected string lines up the stored fields in order. It begins with the name and
        // category id 301 from the picked 大米, then the typed price, weight and count. Next come
        // the two wheel units, level 2 from 二级 and y 1, then the description fields and organic 0.
        BackendServer.Goods saved = server.merchants.get(0).goods.get(0);
        assertEquals("东北大米 301 2.5 4 3 千克 箱 2 1 新米 稻花香 0", saved.name + " " + saved.tid + " " + saved.price + " "
                + saved.bnum + " " + saved.bind + " " + saved.punit + " " + saved.bunit + " " + saved.level + " " + saved.y
                + " " + saved.depict + " " + saved.brand + " " + saved.organic);
        assertEquals(serial, saved.serial);
        // The server's file map, keyed by the stored photo name, must hold the uploaded bytes.
        assertNotNull(server.files.get(saved.photo));

        // Closing the form returns to the main screen, which opens the goods list. The wait passes
        // once any view in the list's window shows the new name.
        MainActivity back = next(release, MainActivity.class);
        click(back, R.id.ivMain_ManageCommodity);
        final ManageCommodityActivity list = next(back, ManageCommodityActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(list.getWindow().getDecorView(), "东北大米") != null;
            }
        });

        // A second form gets only a name and a category. The picker is skipped by answering its
        // intent directly with result code 500 and the id and Text extras.
        click(back, R.id.ivMain_ReleaseCommodity);
        ReleseItemActivity second = next(back, ReleseItemActivity.class);
        type(second, R.id.etRelease_ShopName, "小米");
        click(second, R.id.rlRelease_classify);
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), 500,
                new Intent().putExtra("id", "301").putExtra("Text", "大米"));
        click(second, R.id.btnRelease_Submit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.merchants.get(0).goods.size() == 2;
            }
        });
        // Once two goods exist, the test expects the entry at index 0 to carry an empty photo
        // name.
        assertEquals("", server.merchants.get(0).goods.get(0).photo);
    }

    @Test
    public void categoryGroupsListTheirOwnEntries() throws Exception {
        // A category with an empty image is appended to the fourth group's list, so that group has
        // an entry to click.
        BackendServer.Category none = new BackendServer.Category();
        none.id = "32";
        none.name = "其他";
        none.img = "";
        server.types.get(3).add(none);
        MainActivity main = logIn();
        click(main, R.id.ivMain_ReleaseCommodity);
        ReleseItemActivity release = next(main, ReleseItemActivity.class);
        click(release, R.id.rlRelease_classify);
        SelectTypeActivity select = next(release, SelectTypeActivity.class);
        ExpandableListView groups = groups(select);
        // Expanding the group at child position 2 puts its grid at child index 3. Clicking the
        // grid's first entry must start no activity.
        groups.performItemClick(groups.getChildAt(2), 2, 2);
        idle();
        GridView blank = (GridView) groups.getChildAt(3).findViewById(R.id.tflClassify);
        blank.performItemClick(blank.getChildAt(0), 0, 0);
        idle();
        assertNull(shadowOf(select).getNextStartedActivity());

        // With group 1 expanded, child index 2 is its first child row. Clicking it returns 猪肉 as
        // the Text extra, so each group lists its own entries.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        idle();
        groups.performItemClick(groups.getChildAt(2), 2, 0);
        assertEquals("猪肉", shadowOf(select).getResultIntent().getStringExtra("Text"));
    }

    @Test
    public void publishChecksNumbersCategoryAndShowsRefusals() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.ivMain_ReleaseCommodity);
        ReleseItemActivity release = next(main, ReleseItemActivity.class);
        type(release, R.id.etRelease_ShopWeight, "4");
        type(release, R.id.etRelease_num, "3");
        // A lone dot and a number with a trailing character are both refused with 请输入数字. The toast
        // shadow is reset between them so the second assertion cannot match the first toast.
        type(release, R.id.etRelease_ShopPrice, ".");
        assertToast("请输入数字");
        ShadowToast.reset();
        type(release, R.id.etRelease_ShopPrice, "2元");
        assertToast("请输入数字");
        type(release, R.id.etRelease_ShopPrice, "2");

        // Without a category, the submit stops at 请选择商品分类.
        click(release, R.id.btnRelease_Submit);
        assertToast("请选择商品分类");
        click(release, R.id.rlRelease_classify);
        Intent pickType = shadowOf(release).getNextStartedActivity();
        // The category result is delivered straight to the form with code 500; idle lets the form
        // apply it before submitting.
        shadowOf(release).receiveResult(pickType, 500, new Intent().putExtra("id", "301").putExtra("Text", "大米"));
        idle();
        click(release, R.id.btnRelease_Submit);
        // With a category but no name or description, the submit ends in 商品信息不完整 and nothing is
        // stored.
        waitForToast("商品信息不完整");
        assertTrue(server.merchants.get(0).goods.isEmpty());

        click(release, R.id.ivRelease_v2);
        click(ShadowDialog.getLatestDialog(), R.id.btnGallery);
        Intent gallery = shadowOf(release).getNextStartedActivity();
        // The result points at gone.png, which is never created in the temporary folder. The
        // upload therefore fails with 上传失败 and the server keeps no file.
        shadowOf(release).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.png"))));
        waitForToast("上传失败");
        assertTrue(server.files.isEmpty());
    }

    /**
     * Returns the picker's group list once its adapter is set, which the screen does
     * asynchronously.
     */
    private static ExpandableListView groups(SelectTypeActivity select) throws Exception {
        final ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.list_parent_type);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return groups.getExpandableListAdapter() != null;
            }
        });
        return groups;
    }

    /**
     * Opens the wheel dialog from a row and drags by steps × 40 dp converted to pixels; 2 steps at
     * density 1.5 move 120 px, and negative steps move up. It then confirms with sure_btn, checks
     * the dialog closed and returns the text of the label the choice was written to.
     */
    private static String spin(Activity activity, int row, int steps, int label) {
        click(activity, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wvNum);
        float y = steps * 40 * wheel.getResources().getDisplayMetrics().density;
        // All three events share one timestamp. A down at the origin, then a move and an up at the
        // same y, form a single drag.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, y, 0));
        click(dialog, R.id.sure_btn);
        assertFalse(dialog.isShowing());
        return text(activity, label);
    }

    /**
     * Runs every task queued on the main looper, letting posted UI work such as group expansion
     * finish.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly. The
     * view itself is tested before its children, and null is returned when nothing matches, which
     * the waitFor conditions rely on.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
