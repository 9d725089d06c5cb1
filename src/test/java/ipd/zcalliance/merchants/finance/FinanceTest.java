/*
 * Exercises the income screen and the screens it opens: the balance, dated rows filtered by week,
 * month or all, separate online and offline lists, withdrawal and top-up. Every test goes through
 * openIncome, which waits until the balance text is longer than one character, as the loaded
 * 195.50元 is. Row counts are checked by polling the list's adapter. Rows are read back as
 * date|kind|amount| strings built from a fresh row view. TopUpPayment keeps a static paid flag
 * that is shared across tests.
 */
package ipd.zcalliance.merchants.finance;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.oneself.DepositActivity;
import ipd.zcalliance.merchants.activity.oneself.FillInActivity;
import ipd.zcalliance.merchants.activity.oneself.FinanceManageActivity;
import ipd.zcalliance.merchants.activity.oneself.FinanceXSActivity;
import ipd.zcalliance.merchants.activity.oneself.FinanceXxActivity;
import ipd.zcalliance.merchants.billing.TopUpPayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FinanceTest extends AppTestBase {

    @After
    public void unpay() {
        // The flag is static, so without this reset a test that sets it would leave top-up paid
        // for whichever test runs next.
        TopUpPayment.setPaid(false);
    }

    private FinanceManageActivity openIncome() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.lyMain_my);
        click(main, R.id.rlMy_FinanceManage);
        final FinanceManageActivity income = next(main, FinanceManageActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting here means the screens opened from income can be expected to show the
                // loaded balance.
                return text(income, R.id.balance_money).length() > 1;
            }
        });
        return income;
    }

    /**
     * Polls until finance_manage_list has an adapter reporting exactly count rows; a missing
     * adapter counts as not ready, and zero is a valid target.
     */
    private static void waitForRows(final Activity activity, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(R.id.finance_manage_list);
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    private static String row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.finance_manage_list);
        // Passing null as the recycled view makes the adapter build a new row, so rows that are
        // not laid out can still be read.
        View item = list.getAdapter().getView(position, null, list);
        StringBuilder out = new StringBuilder();
        // The order of these ids fixes the string format: date, then kind, then amount, each
        // followed by '|'.
        for (int id : new int[]{R.id.manage_list_date, R.id.manage_list_finish, R.id.manage_list_money}) {
            out.append(((TextView) item.findViewById(id)).getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void incomeShowsBalanceAndFiltersByWeekMonthAll() throws Exception {
        FinanceManageActivity income = openIncome();
        assertEquals("收入明细", text(income, R.id.tvTool_text));
        assertEquals("195.50元", text(income, R.id.balance_money));
        // The expected counts of 6 for all, 2 for a week and 4 for a month depend on how the
        // server's entries are dated relative to now.
        waitForRows(income, 6);
        // The first row must have a yyyy-MM-dd date, the order-income kind and 36.00元; the
        // unescaped dots in the amount match any character.
        assertTrue(row(income, 0).matches("\\d{4}-\\d\\d-\\d\\d\\|订单收入\\|36.00元\\|"));
        click(income, R.id.last_a_week);
        waitForRows(income, 2);
        click(income, R.id.last_a_month);
        waitForRows(income, 4);
        click(income, R.id.look_all_finance);
        // Choosing all after the filters has to bring back the full six rows, so a filter must not
        // narrow what later choices can show.
        waitForRows(income, 6);
    }

    @Test
    public void onlineAndOfflineTransactionsAreListedApart() throws Exception {
        FinanceManageActivity income = openIncome();
        click(income, R.id.xs_jy);
        FinanceXSActivity online = next(income, FinanceXSActivity.class);
        assertEquals("线上交易", text(online, R.id.tvTool_text));
        waitForRows(online, 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(row(online, i).contains("|订单收入|"));
        }
        // The offline button is on the income screen, not the online screen, so next is given
        // income as the screen that started it.
        click(income, R.id.xx_jy);
        FinanceXxActivity offline = next(income, FinanceXxActivity.class);
        assertEquals("线下交易", text(offline, R.id.tvTool_text));
        waitForRows(offline, 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(row(offline, i).contains("|线下收款|"));
        }
    }

    @Test
    public void repliesWithoutAListShowNoRows() throws Exception {
        FinanceManageActivity income = openIncome();
        // After this single override, the filter list and both sub-screens are all expected to
        // show zero rows rather than keep old rows or fail.
        server.rawReplies.put("common/bmoney", "{\"error\":\"用户不存在\"}");
        click(income, R.id.last_a_week);
        waitForRows(income, 0);
        click(income, R.id.xs_jy);
        waitForRows(next(income, FinanceXSActivity.class), 0);
        click(income, R.id.xx_jy);
        waitForRows(next(income, FinanceXxActivity.class), 0);
    }

    @Test
    public void withdrawalIsSentForReview() throws Exception {
        FinanceManageActivity income = openIncome();
        click(income, R.id.btn_deposit_money);
        DepositActivity deposit = next(income, DepositActivity.class);
        // The withdrawal screen is expected to show the same balance as the income screen.
        assertEquals("195.50元", text(deposit, R.id.can_deposit_money));
        type(deposit, R.id.how_much_deposit, "50");
        type(deposit, R.id.zhi_fu_bao, "shop@example.com");
        type(deposit, R.id.etLogin_Phone, "张三");
        click(deposit, R.id.btn_deposit_sure);
        waitForToast("提交成功，等待后台审核中...");
        assertTrue(deposit.isFinishing());
        // The application lands in the first merchant's applies list with the amount, account and
        // name under the keys price, alipay and aliname.
        Map<String, String> apply = server.merchants.get(0).applies.get(0);
        assertEquals("50", apply.get("price"));
        assertEquals("shop@example.com", apply.get("alipay"));
        assertEquals("张三", apply.get("aliname"));
    }

    @Test
    public void withdrawalRefusesAnIncompleteFormAndShowsTheServersRefusal() throws Exception {
        FinanceManageActivity income = openIncome();
        click(income, R.id.btn_deposit_money);
        DepositActivity deposit = next(income, DepositActivity.class);
        type(deposit, R.id.how_much_deposit, "50");
        type(deposit, R.id.zhi_fu_bao, "shop@example.com");
        // The etLogin_Phone field is still empty, so the incomplete-form toast is expected at
        // once, before any request.
        click(deposit, R.id.btn_deposit_sure);
        assertToast("信息不完整！");
        type(deposit, R.id.etLogin_Phone, "张三");
        // 1000 is more than the 195.50元 balance, so the submit is expected to be refused, the
        // screen to stay open and no application to be stored.
        type(deposit, R.id.how_much_deposit, "1000");
        click(deposit, R.id.btn_deposit_sure);
        waitForToast("余额不足");
        assertFalse(deposit.isFinishing());
        assertTrue(server.merchants.get(0).applies.isEmpty());
    }

    @Test
    public void topUpSucceedsOncePaid() throws Exception {
        FinanceManageActivity income = openIncome();
        click(income, R.id.btn_fill_in_money);
        FillInActivity topUp = next(income, FillInActivity.class);
        assertEquals("195.50元", text(topUp, R.id.can_fill_in_money));
        // The flag has to be set before the confirm click, since top-up is expected to succeed
        // only while it is true.
        TopUpPayment.setPaid(true);
        type(topUp, R.id.how_much_fill_in, "100");
        click(topUp, R.id.btn_fill_in_sure);
        assertToast("充值成功");
        assertTrue(topUp.isFinishing());
    }

    @Test
    public void topUpNeedsAnAmountAndAPayment() throws Exception {
        FinanceManageActivity income = openIncome();
        click(income, R.id.btn_fill_in_money);
        FillInActivity topUp = next(income, FillInActivity.class);
        // With no amount, the amount prompt comes before any payment check.
        click(topUp, R.id.btn_fill_in_sure);
        assertToast("请输入充值金额");
        type(topUp, R.id.how_much_fill_in, "100");
        click(topUp, R.id.btn_fill_in_sure);
        // An amount with the payment flag still false gives the payment-failure toast and keeps
        // the screen open.
        assertToast("支付未完成，充值失败");
        assertFalse(topUp.isFinishing());
    }
}
