/*
 * Robolectric tests of shipping order 1003 from the awaiting-shipment tab or its detail screen.
 * The platform choice starts MapOrderActivity. The own-courier choice opens SendOrderActivity,
 * where a listed courier is picked or one is searched by mobile, and a confirmation dialog
 * dispatches the order. Success is checked through toasts and the server order's state and courier
 * name. Refusals are forced by changing the order's state or by overriding server replies in
 * rawReplies.
 */
package ipd.zcalliance.merchants.orders;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.order.MapOrderActivity;
import ipd.zcalliance.merchants.activity.order.OrderDetailActivity;
import ipd.zcalliance.merchants.activity.order.SendOrderActivity;
import ipd.zcalliance.merchants.server.BackendServer;

import static ipd.zcalliance.merchants.orders.OrderDetailTest.detail;
import static ipd.zcalliance.merchants.orders.OrderListTest.ids;
import static ipd.zcalliance.merchants.orders.OrderListTest.openOrders;
import static ipd.zcalliance.merchants.orders.OrderListTest.tab;
import static ipd.zcalliance.merchants.orders.OrderListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping an order awaiting shipment (1003): the platform courier, an earlier courier, a courier found by mobile. */
@Config(qualifiers = "w360dp-h640dp")
public class ShippingTest extends AppTestBase {

    private BackendServer.Order order() {
        // The list is stored newest first, 1007 to 1001, so index 4 is order 1003.
        return server.merchants.get(0).orders.get(4);
    }

    /** Taps a choice in the delivery dialog that the row's ship button opens. */
    private static void ship(MainActivity main, int choice) throws Exception {
        tab(main, R.id.tvOrder_state2).getChildAt(0).findViewById(R.id.btnSimple_Order_Shipment).performClick();
        // The latest dialog is the delivery-choice dialog that the ship button just opened.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static ListView couriers(SendOrderActivity send) throws Exception {
        final ListView list = (ListView) send.findViewById(R.id.lv_send);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for at least one laid-out row, because callers click getChildAt(0).
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /** Searches a courier's mobile; the screen shows the result half a second after the reply. */
    private static void search(final SendOrderActivity send, String mobile, final int shown) throws Exception {
        type(send, R.id.sendor_phone_txt, mobile);
        click(send, R.id.select_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll advances the main looper by 100 ms, so the half-second delay passes
                // within about five polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return send.findViewById(shown).getVisibility() == View.VISIBLE
                        && ((ViewGroup) send.findViewById(shown)).getChildCount() > 0;
            }
        });
    }

    /** Sends the order to a listed courier, then to one found by mobile; both must say 转单失败. */
    private static void bothDispatchesFail(SendOrderActivity send) throws Exception {
        ListView list = couriers(send);
        // Picks the first listed courier.
        list.performItemClick(list.getChildAt(0), 0, 0);
        confirm();
        waitForToast("转单失败");

        search(send, "13900000003", R.id.fragment_bottom);
        // Resetting dialogs and toasts makes confirm read the new dialog and keeps the first
        // failure toast from ending the next wait.
        ShadowDialog.reset();
        ShadowToast.reset();
        click(send, R.id.is_change_order);
        confirm();
        waitForToast("转单失败");
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that this is the confirmation dialog before tapping its confirm button.
        assertEquals("确认派单？", ((TextView) dialog.findViewById(R.id.sure_txt)).getText().toString());
        dialog.findViewById(R.id.sure_exit_txt).performClick();
    }

    private static void waitForStart(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so next can still use it afterwards.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    @Test
    public void platformCourierTakesTheOrder() throws Exception {
        MainActivity main = openOrders().get();
        ship(main, R.id.rbView_other);
        waitForStart(main);
        // The platform courier path sets state "3" and opens the map screen for order 1003.
        assertEquals("3", order().state);
        assertEquals("订单ID：1003", text(next(main, MapOrderActivity.class), R.id.tvMapOrder_Id));
    }

    @Test
    public void platformCourierRefusedOpensNoMap() throws Exception {
        MainActivity main = openOrders().get();
        // An error reply from border/deliver must produce a failure toast and start no activity.
        server.rawReplies.put("border/deliver", "{\"error\":\"该订单不是待发货状态\"}");
        ship(main, R.id.rbView_other);
        waitForToast("转单失败");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void earlierCourierTakesTheOrderAndTheListShowsIt() throws Exception {
        MainActivity main = openOrders().get();
        OrderDetailActivity detail = detail(main, R.id.tvOrder_state2);
        click(detail, R.id.btnOrderDetail_Affirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.rbView_my).performClick();
        SendOrderActivity send = next(detail, SendOrderActivity.class);
        ListView list = couriers(send);
        // The earlier couriers are listed by name and then mobile.
        assertEquals("张师傅\n13900000001\n王师傅\n13900000002\n", texts(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        confirm();
        waitForToast("派单成功");
        assertTrue(send.isFinishing());
        // A dispatched order has state "5". Order 1003 then appears in the third tab after 1006,
        // showing its courier.
        assertEquals("5", order().state);

        list = tab(main, R.id.tvOrder_state3);
        assertEquals("[1006, 1003]", ids(list).toString());
        String row = texts(list.getChildAt(1));
        assertTrue(row, row.contains("等待买家收货\n") && row.contains("派送员:\n张师傅\n"));
    }

    @Test
    public void courierFoundByMobileTakesTheOrder() throws Exception {
        MainActivity main = openOrders().get();
        ship(main, R.id.rbView_my);
        SendOrderActivity send = next(main, SendOrderActivity.class);
        // An empty mobile is rejected at once.
        click(send, R.id.select_btn);
        assertToast("请输入配送员手机号");

        // An unknown mobile shows fragment_bottom1 and a toast. A known one shows the card in
        // fragment_bottom and hides fragment_bottom1.
        search(send, "13911112222", R.id.fragment_bottom1);
        assertToast("请输入正确的配送员号码");
        search(send, "13900000003", R.id.fragment_bottom);
        assertEquals(View.INVISIBLE, send.findViewById(R.id.fragment_bottom1).getVisibility());
        String card = texts(send.findViewById(R.id.fragment_bottom));
        assertTrue(card, card.contains("赵师傅\n") && card.contains("面包车\n") && card.contains("粤B10003\n")
                && card.contains("长安\n") && card.contains("8次\n"));

        click(send, R.id.is_change_order);
        confirm();
        waitForToast("派单成功");
        assertTrue(send.isFinishing());
        assertEquals("5", order().state);
        // The found courier's name is written to the order.
        assertEquals("赵师傅", order().cnm);
    }

    @Test
    public void dispatchRefusedWhenTheOrderNoLongerAwaitsShipment() throws Exception {
        MainActivity main = openOrders().get();
        ship(main, R.id.rbView_my);
        SendOrderActivity send = next(main, SendOrderActivity.class);
        // The order leaves the awaiting-shipment state after the screen opens, so both dispatch
        // paths are refused and the state is unchanged.
        order().state = "0";
        bothDispatchesFail(send);
        assertFalse(send.isFinishing());
        assertEquals("0", order().state);
    }

    @Test
    public void courierSearchShowsTheLatestResultOnlyAndOutlivesTheBackground() throws Exception {
        MainActivity main = openOrders().get();
        ship(main, R.id.rbView_my);
        // The activity is built from the started intent through its own controller so that the
        // test can later stop and restart it.
        ActivityController<SendOrderActivity> controller =
                Robolectric.buildActivity(SendOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SendOrderActivity send = controller.get();
        // Alternating searches twice leaves each container with one child, so a new result
        // replaces the old one rather than piling up.
        for (int i = 0; i < 2; i++) {
            search(send, "13911112222", R.id.fragment_bottom1);
            search(send, "13900000003", R.id.fragment_bottom);
        }
        assertEquals(1, ((ViewGroup) send.findViewById(R.id.fragment_bottom1)).getChildCount());
        assertEquals(1, ((ViewGroup) send.findViewById(R.id.fragment_bottom)).getChildCount());

        // the reply comes while the screen is in the background; the result shows when it is back
        type(send, R.id.sendor_phone_txt, "13911112222");
        send.findViewById(R.id.select_btn).performClick();
        // The screen goes to the background before the reply is handled, saving state as the
        // platform does on leaving.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The latest popup window is waited on until it is hidden, which marks the reply as
        // handled.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !popup.isShowing();
            }
        });
        // One second covers the half-second delay before the result is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.start().resume();
        // After returning, the not-found area is visible.
        assertEquals(View.VISIBLE, send.findViewById(R.id.fragment_bottom1).getVisibility());

        // With the server stopped, the lookup must show the failure toast and hide its popup.
        server.stop();
        click(send, R.id.select_btn);
        waitForToast("获取数据失败");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void unreadableRepliesToLookupAndDispatchSayTheyFailed() throws Exception {
        MainActivity main = openOrders().get();
        ship(main, R.id.rbView_my);
        SendOrderActivity send = next(main, SendOrderActivity.class);
        // An unreadable dispatch reply fails both dispatch paths. The lookup is then broken the
        // same way.
        server.rawReplies.put("border/deliver", "not json");
        bothDispatchesFail(send);

        server.rawReplies.put("border/findcourier", "not json");
        click(send, R.id.select_btn);
        waitForToast("获取数据失败");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // State "2" shows that the order still awaits shipment after every failure.
        assertEquals("2", order().state);
    }
}
