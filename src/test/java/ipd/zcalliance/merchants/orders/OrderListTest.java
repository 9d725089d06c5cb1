/*
 * Robolectric tests of the orders tab: filter tabs, paging by pull gestures, row buttons, printing
 * and failed loads. The static helpers openOrders, loaded, tab, ids and texts are also used by
 * OrderDetailTest and ShippingTest. Each finished load is detected by the list's adapter object
 * changing, so tab records the adapter before tapping. pull fakes a drag with raw touch events.
 * Tests seed or break the BackendServer through its merchant order list and rawReplies.
 */
package ipd.zcalliance.merchants.orders;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.order.OrderPrintActivity;
import ipd.zcalliance.merchants.objectpojo.MyorderModle;
import ipd.zcalliance.merchants.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab: filter tabs, pull to refresh and load more, the row buttons and printing. */
@Config(qualifiers = "w360dp-h640dp")
public class OrderListTest extends AppTestBase {

    /** Logs in and opens the orders tab. */
    static ActivityController<MainActivity> openOrders() throws Exception {
        // The controller is kept so that callers can pause and resume MainActivity.
        ActivityController<MainActivity> main = logInKeepingController();
        click(main.get(), R.id.ivMain_order);
        // null as the earlier adapter means any adapter counts as loaded.
        loaded(main.get(), null);
        return main;
    }

    /** Waits for the order list to get a new adapter (every fresh load makes one) and returns the list. */
    static ListView loaded(Activity main, final ListAdapter before) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.lvOrder);
        // Only a different adapter object satisfies the wait. A load that only changed an existing
        // adapter's data would never end it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter() != before;
            }
        });
        return list;
    }

    /** Taps a filter tab and returns the list once it shows that tab's orders. */
    static ListView tab(Activity main, int id) throws Exception {
        // The current adapter is captured before the click so that it is not mistaken for the
        // result of the new load.
        ListAdapter before = ((ListView) main.findViewById(R.id.lvOrder)).getAdapter();
        click(main, id);
        return loaded(main, before);
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is cast to MyorderModle. The ids keep the adapter's order.
            ids.add(((MyorderModle) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * The expected strings in these tests show each text followed by a newline, in view order.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    /** Drags on the pull layout by dy pixels and lets go. */
    private static void pull(View layout, float dy) {
        // All events share the down time t, and their event times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Ten moves of dy/10 each. For example, dy = 300 moves from y 200 to 230, 260 and on to
        // 500, which is a pull down. A negative dy drags upward to load more.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
        // Runs the main-thread work posted while the layout handled the release.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterTabsShowOrdersByState() throws Exception {
        MainActivity main = openOrders().get();
        ListView list = loaded(main, null);
        // All seven orders are listed, newest id first.
        assertEquals("[1007, 1006, 1005, 1004, 1003, 1002, 1001]", ids(list).toString());

        // Parallel arrays indexed by tab: the ids expected, the state label, and one more text
        // expected in the first row.
        String[] shown = {"[1002]", "[1003]", "[1006]", "[1007]"};
        String[] label = {"等待买家付款\n", "打印订单\n", "等待买家收货\n", "等待买家评价\n"};
        String[] also = {"取消订单", "发货", "派送员:\n张师傅", "删除订单"};
        int[] tabs = {R.id.tvOrder_state1, R.id.tvOrder_state2, R.id.tvOrder_state3, R.id.tvOrder_state4};
        for (int i = 0; i < tabs.length; i++) {
            list = tab(main, tabs[i]);
            assertEquals(shown[i], ids(list).toString());
            String row = texts(list.getChildAt(0));
            assertTrue(row, row.contains(label[i]) && row.contains(also[i]));
        }
        assertEquals(7, tab(main, R.id.tvOrder_all).getAdapter().getCount());
    }

    /** Gives the merchant 15 orders: a page and a half. */
    private List<BackendServer.Order> fifteenOrders() {
        // Changes the server's list in place, so the added orders are served to the app.
        List<BackendServer.Order> orders = server.merchants.get(0).orders;
        Gson gson = new Gson();
        // A Gson round trip gives eight independent copies of the first order, with ids 2000 to
        // 2007. Seven plus eight makes fifteen orders.
        for (int i = 0; i < 8; i++) {
            BackendServer.Order copy = gson.fromJson(gson.toJson(orders.get(0)), BackendServer.Order.class);
            copy.id = String.valueOf(2000 + i);
            orders.add(copy);
        }
        return orders;
    }

    @Test
    public void pullDownReloadsAndPullUpAddsTheNextPage() throws Exception {
        List<BackendServer.Order> orders = fifteenOrders();
        ActivityController<MainActivity> controller = openOrders();
        View refresh = controller.get().findViewById(R.id.refresh_view);
        final ListView list = loaded(controller.get(), null);
        // The first load shows ten of the fifteen orders.
        assertEquals(10, list.getAdapter().getCount());

        // Index 0 holds order 1007. After the reload the list must start with 1006.
        orders.remove(0);
        pull(refresh, 300);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ids(list).get(0).equals("1006");
            }
        });
        // Lets the finished pull's delayed work run before the next gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Scrolling to the last row puts the list at its bottom, where an upward pull loads more.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, -300);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 10;
            }
        });
        // Fourteen distinct ids among fourteen rows means the second page added the remaining four
        // with no repeat of the first page.
        assertEquals(14, new HashSet<String>(ids(list)).size());
        assertEquals(14, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // coming back to the tab (from an order's details) starts again at the first page
        final ListAdapter before = list.getAdapter();
        // Pausing and resuming, as when returning from an order's details, triggers the reload.
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Ends on either a new adapter or the old one no longer holding fourteen rows,
                // whichever way the reload refills the list.
                return list.getAdapter() != before || before.getCount() != 14;
            }
        });
        assertEquals(10, list.getAdapter().getCount());
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, -300);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() != 10;
            }
        });
        // Reaching fourteen again shows that paging restarted from the first page after the
        // reload.
        assertEquals(14, list.getAdapter().getCount());
    }

    @Test
    public void stateLabelOpensThePrintableReceipt() throws Exception {
        MainActivity main = openOrders().get();
        // The third tab's first row is order 1006, whose products and buyer the receipt lists.
        ListView list = tab(main, R.id.tvOrder_state3);
        list.getChildAt(0).findViewById(R.id.tvSimple_Order_State).performClick();
        String receipt = text(next(main, OrderPrintActivity.class), R.id.tvOrderPrint_Receipt);
        for (String line : new String[]{"好邻居超市\n", "订单号：201605060006\n", "鸡蛋  x1  9.50元\n", "猪肉  x2  10.00元\n",
                "合计：29.50元\n", "收货人：刘先生\n", "收货地址：南山区学府路6号"}) {
            assertTrue(receipt, receipt.contains(line));
        }
    }

    @Test
    public void rowButtonsCancelAnUnpaidOrderAndDeleteAFinishedOne() throws Exception {
        MainActivity main = openOrders().get();
        ListView list = tab(main, R.id.tvOrder_state1);
        // Index 5 on the server is order 1002. The unpaid row's button cancels it, setting state
        // "0" and emptying the tab.
        list.getChildAt(0).findViewById(R.id.btnSimple_Order_Cancel).performClick();
        waitForToast("取消成功");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("0", server.merchants.get(0).orders.get(5).state);

        list = tab(main, R.id.tvOrder_state4);
        // The finished row's button deletes instead. Order 1007 at index 0 is removed, so 1006
        // moves to the front.
        list.getChildAt(0).findViewById(R.id.btnSimple_Order_Cancel).performClick();
        waitForToast("删除成功");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("1006", server.merchants.get(0).orders.get(0).id);
    }

    @Test
    public void rowButtonsShowTheServersRefusal() throws Exception {
        MainActivity main = openOrders().get();
        ListView list = tab(main, R.id.tvOrder_state1);
        // Order 1002 is marked cancelled after its row is shown, so the server refuses and the row
        // remains.
        server.merchants.get(0).orders.get(5).state = "0";
        list.getChildAt(0).findViewById(R.id.btnSimple_Order_Cancel).performClick();
        waitForToast("取消失败");
        assertEquals(1, list.getAdapter().getCount());

        list = tab(main, R.id.tvOrder_state4);
        // Changing 1007's state to "5" makes the delete refused, and all seven orders stay on the
        // server.
        server.merchants.get(0).orders.get(0).state = "5";
        list.getChildAt(0).findViewById(R.id.btnSimple_Order_Cancel).performClick();
        waitForToast("删除失败");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(7, server.merchants.get(0).orders.size());
    }

    @Test
    public void failedLoadsEndThePullAndSaySoAndLoseNoPage() throws Exception {
        // Fifteen orders give the list a second page to load.
        fifteenOrders();
        MainActivity main = openOrders().get();
        ViewGroup refresh = (ViewGroup) main.findViewById(R.id.refresh_view);
        final ListView list = loaded(main, null);
        // The reply for border/list becomes a body that is not JSON, so the next page load fails.
        server.rawReplies.put("border/list", "not json");
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, -300);
        waitForToast("获取数据失败");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // With the replies restored, the retry yields 10 + 5 = 15 rows. The failed attempt did not
        // skip the second page.
        server.rawReplies.clear();
        pull(refresh, -300);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() != 10;
            }
        });
        assertEquals(15, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Stopping the server makes the refresh fail. Resetting the toasts keeps the earlier
        // failure toast from satisfying the wait.
        server.stop();
        ShadowToast.reset();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, 300);
        waitForToast("获取数据失败");
        // The pull layout's second child holds its status text, which must report the failed
        // refresh.
        assertEquals("刷新失败", ((TextView) refresh.getChildAt(1)).getText().toString());
    }

    @Test
    public void aReusedRowShowsNoCourierOfAnEarlierOrder() throws Exception {
        ListView list = loaded(openOrders().get(), null);
        // A null convertView builds a fresh row. Position 1 is order 1006, which has a courier.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lySimple_Order_Person).getVisibility());
        // Position 4 is order 1003, which has no courier. Reusing the row must hide the courier
        // area it inherited.
        row = list.getAdapter().getView(4, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.lySimple_Order_Person).getVisibility());
    }
}
