/*
 * Robolectric tests that open an order's detail screen from the orders tab and drive it against a
 * BackendServer whose first merchant's orders the tests read and change directly. Each test
 * reaches the screen through OrderListTest's openOrders and a filter tab. It then taps views and
 * checks the toasts, whether the activity is finishing, and the server's order records. The static
 * detail helper is shared with ShippingTest.
 */
package ipd.zcalliance.merchants.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.order.MyorderPriceActivity;
import ipd.zcalliance.merchants.activity.order.OrderDetailActivity;
import ipd.zcalliance.merchants.server.BackendServer;

import static ipd.zcalliance.merchants.orders.OrderListTest.openOrders;
import static ipd.zcalliance.merchants.orders.OrderListTest.tab;
import static ipd.zcalliance.merchants.orders.OrderListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's detail screen: what it shows, dialling, cancel, delete and the price change it leads to. */
@Config(qualifiers = "w360dp-h640dp")
public class OrderDetailTest extends AppTestBase {

    /** Opens the details of the first order under the given filter tab. */
    static OrderDetailActivity detail(MainActivity main, int tab) throws Exception {
        // tab returns only after the list has a new adapter, so the first row exists before it is
        // clicked.
        ListView list = tab(main, tab);
        list.getChildAt(0).findViewById(R.id.prod_layout).performClick();
        return next(main, OrderDetailActivity.class);
    }

    /**
     * Linear search of the first merchant's orders by id. It returns null when no order has that
     * id, which is how the delete test proves the order was removed.
     */
    private BackendServer.Order order(String id) {
        for (BackendServer.Order o : server.merchants.get(0).orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static void assertDial(Activity from, String uri) {
        // getNextStartedActivity takes the next intent off the queue, so each call checks the
        // intent that followed the latest click, in order.
        Intent dial = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(uri, dial.getDataString());
    }

    @Test
    public void detailShowsTheOrderAndDialsBuyerAndCourier() throws Exception {
        // The third filter tab holds only order 1006, which is awaiting receipt, has a courier and
        // has two product lines.
        OrderDetailActivity detail = detail(openOrders().get(), R.id.tvOrder_state3);
        assertEquals("订单详情", text(detail, R.id.tvTool_text));
        assertEquals("等待买家收货", text(detail, R.id.tvOrderDetail_Await));
        assertEquals("收货人：刘先生", text(detail, R.id.tvOrderDetail_UserName));
        assertEquals("派送员:张师傅", text(detail, R.id.tvOrderDetail_name));
        assertEquals("订单号：201605060006", text(detail, R.id.order_my));
        assertEquals("29.5元", text(detail, R.id.tvOrderDetail_Money));
        ListView products = (ListView) detail.findViewById(R.id.order_detail_list);
        assertEquals(2, products.getAdapter().getCount());
        assertTrue(texts(products).startsWith("鸡蛋\n9.50元\n购物数量：1\n"));
        // In the awaiting-receipt state the cancel, ship and delete buttons are all hidden.
        for (int id : new int[]{R.id.btnOrderDetail_cancel, R.id.btnOrderDetail_Affirm, R.id.btnOrderDetail_delete}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }

        // Buyer first, then courier. Each assertDial consumes one intent, so the clicks and checks
        // must stay paired.
        click(detail, R.id.tvOrderDetail_User);
        assertDial(detail, "tel://13700000006");
        click(detail, R.id.ivOrderDetail_Mobile);
        assertDial(detail, "tel://13900000001");
    }

    @Test
    public void detailCancelsAnOrderAndDeletesAFinishedOne() throws Exception {
        MainActivity main = openOrders().get();
        // The second tab shows order 1003, which awaits shipment, so the ship button is visible.
        OrderDetailActivity detail = detail(main, R.id.tvOrder_state2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnOrderDetail_Affirm).getVisibility());
        click(detail, R.id.btnOrderDetail_cancel);
        waitForToast("取消成功");
        assertTrue(detail.isFinishing());
        assertEquals("0", order("1003").state);

        // The same main activity is reused. The fourth tab shows finished order 1007, which the
        // delete removes from the server list.
        detail = detail(main, R.id.tvOrder_state4);
        click(detail, R.id.btnOrderDetail_delete);
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        assertNull(order("1007"));
    }

    @Test
    public void detailShowsTheServersRefusalAndStaysOpen() throws Exception {
        OrderDetailActivity detail = detail(openOrders().get(), R.id.tvOrder_state1);
        // The order is marked cancelled after the screen has opened, so the server refuses the
        // cancel and the screen must not close.
        order("1002").state = "0";
        click(detail, R.id.btnOrderDetail_cancel);
        waitForToast("取消失败");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void priceChangeChecksTheInputAndShowsRefusals() throws Exception {
        OrderDetailActivity detail = detail(openOrders().get(), R.id.tvOrder_state1);
        click(detail, R.id.tvOrderDetail_but);
        // Opening the price screen finishes the detail screen.
        assertTrue(detail.isFinishing());
        MyorderPriceActivity price = next(detail, MyorderPriceActivity.class);
        assertEquals("修改总价", text(price, R.id.tvTool_text));

        // The empty field is rejected at once, so assertToast is used here rather than a wait.
        click(price, R.id.btnOrderDetail_price);
        assertToast("请完善信息");
        // Non-numeric input reaches the server and is refused. The total stays 18.00 and the
        // screen stays open.
        type(price, R.id.price, "abc");
        click(price, R.id.btnOrderDetail_price);
        waitForToast("修改失败");
        assertEquals("18.00", order("1002").total);
        assertFalse(price.isFinishing());

        type(price, R.id.price, "15.00");
        click(price, R.id.btnOrderDetail_price);
        waitForToast("修改成功");
        assertTrue(price.isFinishing());
        assertEquals("15.00", order("1002").total);
    }
}
