/*
 * Covers publishing, listing, paging, deleting and editing group-buy goods, which the in-process
 * server keeps in each merchant's pchips list. Tests either fill the group-buy form from the main
 * screen or seed the server from the GOODS template, then open the management list and act on its
 * rows. The form hands off to the category picker and the dated description screen, whose results
 * return through returnResult. Dates picked on the calendar popup are compared with the epoch
 * seconds the server receives. List rows live in a RecyclerView inside a swipe layout, so helpers
 * locate it, count its items and wait for a row to be bound before using it.
 */
package ipd.zcalliance.merchants.groupbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.main.ManageCrowdFundingActivity;
import ipd.zcalliance.merchants.activity.main.MangageComitActivity;
import ipd.zcalliance.merchants.activity.main.SelectTypeActivity;
import ipd.zcalliance.merchants.activity.main.ShopDescribeZCActivity;
import ipd.zcalliance.merchants.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupBuyGoodsTest extends AppTestBase {

    /**
     * JSON template with two %s slots, the id and the name. All other fields are shared, including
     * need 30, level 2, tprice 100.0, and the arrival and deadline seconds that the edit tests
     * expect back unchanged. Gson's fromJson accepts the unquoted keys and single quotes.
     */
    private static final String GOODS = "{id:'%s',sid:'1',name:'%s',serial:'T1',tid:'301',type:'301',tname:'大米',"
            + "photo:'',pack:'',pile:'',price:'5',bind:'2',punit:'斤',bnum:'10',bale:'斤',bunit:'袋',level:'2',"
            + "depict:'',creat:'',origin:'',norm:'',brand:'',storage:'',shelf:'',y:'0',need:'30',"
            + "arrival:'1700000000',deadline:'1800000000',tprice:'100.0',organic:1}";

    @Test
    public void publishesGroupBuyGoodsWithDatesAndListsThem() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.ivMain_ReleaseCrowdFunding);
        MangageComitActivity left = next(main, MangageComitActivity.class);
        // A photo is uploaded in a first form, which is then left with the back button. The form
        // opened afterwards must not carry that upload, as the empty photo asserted below shows.
        click(left, R.id.ivRelease_v1);
        click(ShadowDialog.getLatestDialog(), R.id.btnGallery);
        // deleteOnExit removes the file when the JVM ends, since this class has no TemporaryFolder
        // rule.
        File png = File.createTempFile("rice", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        waitForToast("已上传");
        click(left, R.id.ivTool_Back);

        click(main, R.id.ivMain_ReleaseCrowdFunding);
        MangageComitActivity form = next(main, MangageComitActivity.class);
        assertEquals("发布团购商品", text(form, R.id.tvTool_text));
        type(form, R.id.etRelease_ShopName, "团购大米");
        type(form, R.id.etRelease_ShopPrice, "2.5");
        type(form, R.id.etRelease_ShopWeight, "10");
        type(form, R.id.etRelease_num, "4");
        type(form, R.id.zhongchou, "50");
        // The total is price × weight × count: 2.5 × 10 × 4 = 100.0, so the need value 50 does not
        // enter it.
        assertEquals("100.0", text(form, R.id.etRelease_Price));
        pickCategory(form);
        assertEquals("大米", text(form, R.id.tvRelease_classify));

        click(form, R.id.rlRelease_ShopDescribe);
        final ShopDescribeZCActivity describe = next(form, ShopDescribeZCActivity.class);
        // The description screen loads its serial asynchronously; the wait ends on a value
        // starting with T1.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(describe, R.id.com_num).startsWith("T1");
            }
        });
        // The on-shelf date is picked in the current month and the off-shelf date in the next,
        // each returned as its yyyy-MM-dd label text.
        String on = pickDate(describe, R.id.startime, false);
        String off = pickDate(describe, R.id.startime2, true);
        type(describe, R.id.et_depict, "东北新米");
        click(describe, R.id.btn_com_post);
        returnResult(describe, form);

        click(form, R.id.btnRelease_Submit);
        waitForToast("提交成功");
        assertTrue(form.isFinishing());
        BackendServer.Goods g = server.merchants.get(0).pchips.get(0);
        assertEquals("团购大米", g.name);
        assertEquals("301", g.tid);
        assertEquals("50", g.need);
        assertEquals("东北新米", g.depict);
        // The server receives both dates as epoch seconds of local midnight on the picked day,
        // which seconds recomputes from the labels.
        assertEquals(seconds(on), g.arrival);
        assertEquals(seconds(off), g.deadline);
        assertEquals("", g.photo);

        click(main, R.id.ivMain_ManageCrowdFunding);
        ManageCrowdFundingActivity list = next(main, ManageCrowdFundingActivity.class);
        // The management list opened from the main screen shows the new goods in its first row.
        assertEquals("团购大米", text(row(list, 0), R.id.com_name_list));
    }

    @Test
    public void publishRefusesWithoutCategoryNumbersOrDatesAndShowsServerRefusal() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.ivMain_ReleaseCrowdFunding);
        MangageComitActivity form = next(main, MangageComitActivity.class);
        // The refusals come in order: no category, then non-numeric numbers, then a missing date,
        // each stopping the submit with its own toast.
        click(form, R.id.btnRelease_Submit);
        assertToast("请选择商品分类");
        type(form, R.id.etRelease_ShopPrice, "2.5");
        type(form, R.id.etRelease_num, "4");
        // A lone dot in the weight field, and later a letter in the price field, each raise 请输入数字.
        type(form, R.id.etRelease_ShopWeight, ".");
        assertToast("请输入数字");
        type(form, R.id.etRelease_ShopPrice, "a");
        assertToast("请输入数字");

        pickCategory(form);
        click(form, R.id.btnRelease_Submit);
        assertToast("请选择日期");
        click(form, R.id.rlRelease_ShopDescribe);
        ShopDescribeZCActivity describe = next(form, ShopDescribeZCActivity.class);
        // Only the on-shelf date is picked here.
        String on = pickDate(describe, R.id.startime, false);
        click(describe, R.id.btn_com_post);
        returnResult(describe, form);
        // With the name still blank, the submit ends in 提交失败 and nothing is stored; the lines
        // below add only the name.
        click(form, R.id.btnRelease_Submit);
        waitForToast("提交失败");
        assertTrue(server.merchants.get(0).pchips.isEmpty());

        // The off-shelf date left unpicked goes as unset, not as today.
        type(form, R.id.etRelease_ShopName, "团购大米");
        click(form, R.id.btnRelease_Submit);
        waitForToast("提交成功");
        assertEquals(seconds(on) + " 0", server.merchants.get(0).pchips.get(0).arrival + " "
                + server.merchants.get(0).pchips.get(0).deadline);
    }

    @Test
    public void listsRefreshesAndPagesGroupBuyGoods() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.ivMain_ManageCrowdFunding);
        final ManageCrowdFundingActivity list = next(main, ManageCrowdFundingActivity.class);
        // An empty pchips list makes the first load show 暂无数据; the twelve goods are seeded only
        // after that.
        waitForToast("暂无数据");
        seed(12);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler(list).getParent();
        // A pull ends in the spinner's animation, which Robolectric does not run: call what its end calls.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) refresh.get(swipe);
        pull.onRefresh();
        // A refresh loads the first ten of the twelve goods, starting at 团购1 with its unit shown
        // as /斤.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == 10;
            }
        });
        assertEquals("团购1", text(row(list, 0), R.id.com_name_list));
        assertEquals("/斤", text(row(list, 0), R.id.com_weight_unit));

        // Scrolling far past the end loads the next page, bringing the count to all twelve.
        recycler(list).scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == 12;
            }
        });

        // An item without a photo shows the placeholder; a reply without goods, or none, ends the pull.
        server.rawReplies.put("addpchips/goodslist", "{\"error\":\"\",\"goods\":[{\"id\":\"9\",\"name\":\"无图\"}]}");
        // After the override, a pull replaces the list with the single item from the raw reply.
        pull.onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == 1;
            }
        });
        // That item has no photo field, so its row shows the zwtu placeholder resource.
        ImageView photo = (ImageView) row(list, 0).findViewById(R.id.ivSimple_list_item);
        assertEquals(R.mipmap.zwtu, shadowOf(photo.getDrawable()).getCreatedFromResId());
        server.rawReplies.put("addpchips/goodslist", "{\"error\":\"店铺不存在\"}");
        // Refreshing is switched on before each failing pull, so the false checks prove the
        // failure path turns the spinner off. An error field gives 请求失败 and a stopped server gives
        // 请求网络失败.
        swipe.setRefreshing(true);
        pull.onRefresh();
        waitForToast("请求失败");
        assertFalse(swipe.isRefreshing());
        server.stop();
        swipe.setRefreshing(true);
        pull.onRefresh();
        waitForToast("请求网络失败");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void deletesGroupBuyGoodsAndShowsRefusal() throws Exception {
        // Three seeded goods give rows 团购1 to 团购3.
        seed(3);
        MainActivity main = logIn();
        click(main, R.id.ivMain_ManageCrowdFunding);
        final ManageCrowdFundingActivity list = next(main, ManageCrowdFundingActivity.class);
        View first = row(list, 0);
        View second = row(list, 1);
        first.findViewById(R.id.ivSimple_list_delete).performClick();
        // The negative button of the confirm dialog is the one that performs the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        second.findViewById(R.id.ivSimple_list_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Deleting the first two rows leaves only 团购3, both on the server and in the list.
        waitForToast("删除成功");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == 1 && server.merchants.get(0).pchips.size() == 1;
            }
        });
        assertEquals("团购3", server.merchants.get(0).pchips.get(0).name);
        assertEquals("团购3", text(row(list, 0), R.id.com_name_list));

        // Emptying the server list makes the next delete fail with 删除失败，请重试, and the row stays.
        server.merchants.get(0).pchips.clear();
        row(list, 0).findViewById(R.id.ivSimple_list_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("删除失败，请重试");
        assertEquals(1, count(list));
    }

    @Test
    public void editsGroupBuyGoodsAndReloadsTheList() throws Exception {
        seed(1);
        // The seeded item gets a photo name backed by a real 4×4 PNG in server.files, so the edit
        // form has an image to load in place of the zwtu placeholder.
        server.merchants.get(0).pchips.get(0).photo = "p1.png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("p1.png", png.toByteArray());
        MainActivity main = logIn();
        click(main, R.id.ivMain_ManageCrowdFunding);
        final ManageCrowdFundingActivity list = next(main, ManageCrowdFundingActivity.class);
        row(list, 0).findViewById(R.id.ivSimple_list_item_edit).performClick();
        final MangageComitActivity form = next(list, MangageComitActivity.class);
        assertEquals("编辑团购商品", text(form, R.id.tvTool_text));
        final ImageView photo = (ImageView) form.findViewById(R.id.ivRelease_v1);
        // The wait needs both the loaded name and an image view that no longer shows the
        // placeholder resource.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(form, R.id.etRelease_ShopName).equals("团购1")
                        && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.zwtu;
            }
        });
        // The fields come from the stored item: need 30, category 大米, level 2 shown as 二级, and the
        // total 100.0 from tprice.
        assertEquals("30", text(form, R.id.zhongchou));
        assertEquals("大米", text(form, R.id.tvRelease_classify));
        assertEquals("二级", text(form, R.id.tvRelease_numText));
        assertEquals("100.0", text(form, R.id.etRelease_Price));

        click(form, R.id.rlRelease_ShopDescribe);
        ShopDescribeZCActivity describe = next(form, ShopDescribeZCActivity.class);
        // The date labels show the arrival and deadline seconds times 1000, formatted as
        // yyyy-MM-dd in the local zone; 1700000000 becomes the day of 1700000000000 ms.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1700000000000L), text(describe, R.id.startime));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1800000000000L), text(describe, R.id.startime2));
        // Leaving the description screen by back without posting keeps the loaded dates, so the
        // saved arrival and deadline equal the seeded seconds.
        click(describe, R.id.ivTool_Back);

        type(form, R.id.etRelease_ShopName, "团购新米");
        click(form, R.id.btnRelease_Submit);
        waitForToast("提交成功");
        BackendServer.Goods g = server.merchants.get(0).pchips.get(0);
        assertEquals("团购新米", g.name);
        assertEquals("1700000000", g.arrival);
        assertEquals("1800000000", g.deadline);
        // The list reloads after the edit; the wait checks that the bound row 0 shows the new
        // name.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView.ViewHolder h = recycler(list).findViewHolderForAdapterPosition(0);
                return h != null && text(h.itemView, R.id.com_name_list).equals("团购新米");
            }
        });

        // The server is stopped between the edit click and next. The form's load therefore fails
        // with 请求数据失败, and the description screen cannot be opened.
        row(list, 0).findViewById(R.id.ivSimple_list_item_edit).performClick();
        server.stop();
        MangageComitActivity failed = next(list, MangageComitActivity.class);
        waitForToast("请求数据失败");
        click(failed, R.id.rlRelease_ShopDescribe);
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void editSavesTheItemsOwnSerialAndCreationDate() throws Exception {
        seed(1);
        // A creation date is set on the seeded item. Posting the description unchanged must keep
        // that date and the serial T1.
        server.merchants.get(0).pchips.get(0).creat = "2023年11月14日";
        MainActivity main = logIn();
        click(main, R.id.ivMain_ManageCrowdFunding);
        ManageCrowdFundingActivity list = next(main, ManageCrowdFundingActivity.class);
        row(list, 0).findViewById(R.id.ivSimple_list_item_edit).performClick();
        final MangageComitActivity form = next(list, MangageComitActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(form, R.id.etRelease_ShopName).equals("团购1");
            }
        });
        click(form, R.id.rlRelease_ShopDescribe);
        ShopDescribeZCActivity describe = next(form, ShopDescribeZCActivity.class);
        click(describe, R.id.btn_com_post);
        returnResult(describe, form);
        type(form, R.id.etRelease_ShopName, "团购新米");
        click(form, R.id.btnRelease_Submit);
        waitForToast("提交成功");
        BackendServer.Goods g = server.merchants.get(0).pchips.get(0);
        assertEquals("T1 2023年11月14日", g.serial + " " + g.creat);
    }

    /**
     * Adds n template goods to the first merchant, with ids 501 to 500+n and names 团购1 to 团购n;
     * seed(3) gives 501/团购1, 502/团购2 and 503/团购3.
     */
    private void seed(int n) {
        for (int i = 1; i <= n; i++) {
            server.merchants.get(0).pchips.add(new Gson().fromJson(String.format(GOODS, 500 + i, "团购" + i),
                    BackendServer.Goods.class));
        }
    }

    /** Picks 粮油 / 大米 in the category screen the form opens, and hands its result back. */
    private static void pickCategory(MangageComitActivity form) throws Exception {
        click(form, R.id.rlRelease_classify);
        SelectTypeActivity select = next(form, SelectTypeActivity.class);
        final ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.list_parent_type);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first wait needs the adapter and at least one group row. After group 0
                // expands, the second wait needs more than two child views, so that the grid row
                // at index 1 exists.
                return groups.getExpandableListAdapter() != null && groups.getChildCount() > 0;
            }
        });
        groups.expandGroup(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return groups.getChildCount() > 2;
            }
        });
        // Child view 1 is the row under group 0, and its first grid entry is clicked.
        ViewGroup grid = (ViewGroup) groups.getChildAt(1).findViewById(R.id.tflClassify);
        grid.getChildAt(0).performClick();
        returnResult(select, form);
    }

    /** Opens the calendar from a date label, picks a day in the middle of this (or next) month. */
    private static String pickDate(ShopDescribeZCActivity describe, int label, boolean nextMonth) throws Exception {
        click(describe, label);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        if (nextMonth) {
            // The next-month button is tapped before the day is picked.
            content.findViewById(R.id.popupwindow_calendar_next_month).performClick();
        }
        View calendar = content.findViewById(R.id.popupwindow_calendar);
        // The tap point is the calendar's centre, 3.5 sevenths of its width and height; a 700 px
        // wide view gives x = 350.
        float x = calendar.getWidth() / 7f * 3.5f;
        float y = calendar.getHeight() / 7f * 3.5f;
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_UP event is dispatched at that point.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        content.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        String date = text(describe, label);
        // After confirming, the label must read as yyyy-MM-dd; a failure message shows the actual
        // text.
        assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2}"));
        return date;
    }

    /** The date as the seconds since the epoch that the form sends. */
    private static String seconds(String date) throws Exception {
        // Parses in the default time zone and drops the milliseconds: a date parsing to
        // 1700000000000 ms yields "1700000000".
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000);
    }

    private static RecyclerView recycler(ManageCrowdFundingActivity list) {
        // The list view's first child is the container searched for its RecyclerView child; an
        // AssertionError reports a layout without one.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) list.findViewById(R.id.lvManageCrowdFunding)).getChildAt(0);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
        throw new AssertionError("no RecyclerView");
    }

    private static int count(ManageCrowdFundingActivity list) {
        RecyclerView.Adapter adapter = recycler(list).getAdapter();
        // A count of -1 means no adapter yet, so waits comparing with 10, 12 or 1 keep waiting.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The row at a position once the list shows it. */
    private static View row(final ManageCrowdFundingActivity list, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until a view holder is bound at that adapter position, then returns its
                // item view.
                return recycler(list).findViewHolderForAdapterPosition(position) != null;
            }
        });
        return recycler(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Local overload that reads a TextView's text inside any view, such as a list row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
