/*
 * Exercises screens built straight from an intent instead of reached through navigation, then the
 * release form in edit mode. The classify list expands a group's tag grid when its header is
 * tapped and finishes with the tapped label. The offer list shows a shipping toast on back, and
 * the edit screen shows its title. In edit mode the form loads one stored goods item by goods_id
 * and must submit that item's own photo, serial and description; with the server stopped, its
 * description screen cannot be opened.
 */
package ipd.zcalliance.merchants.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.main.ClassifyActivity;
import ipd.zcalliance.merchants.activity.main.EditComActivity;
import ipd.zcalliance.merchants.activity.main.ReleseItemActivity;
import ipd.zcalliance.merchants.activity.main.ShopRadioActivity;
import ipd.zcalliance.merchants.server.BackendServer;

import static ipd.zcalliance.merchants.goods.PublishCommodityTest.find;
import static ipd.zcalliance.merchants.goods.PublishCommodityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnlinkedScreensTest extends AppTestBase {

    @Test
    public void screensNothingStartsWorkWhenOpenedByIntent() throws Exception {
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        RecyclerView groups = (RecyclerView) classify.findViewById(R.id.lvClassify);
        // Row 1's tag grid starts hidden and becomes visible after its header is clicked and the
        // looper idles.
        View fruit = groups.getChildAt(1);
        View tags = fruit.findViewById(R.id.tflClassify);
        assertEquals(View.GONE, tags.getVisibility());
        fruit.findViewById(R.id.rlSimple_layout).performClick();
        idle();
        assertEquals(View.VISIBLE, tags.getVisibility());
        View vegetables = groups.getChildAt(0);
        // Expanding row 0 afterwards shows its own grid as well.
        vegetables.findViewById(R.id.rlSimple_layout).performClick();
        assertEquals(View.VISIBLE, vegetables.findViewById(R.id.tflClassify).getVisibility());
        // Tapping a tag finishes the screen with RESULT_OK and the tag text as the Text extra.
        find(tags, "香蕉").performClick();
        assertTrue(classify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(classify).getResultCode());
        assertEquals("香蕉", shadowOf(classify).getResultIntent().getStringExtra("Text"));

        ShopRadioActivity radio = Robolectric.buildActivity(ShopRadioActivity.class).setup().get();
        ListView offers = (ListView) radio.findViewById(R.id.lvShopRadio);
        // Selects the second offer before leaving with the toolbar back button.
        offers.performItemClick(offers.getChildAt(1), 1, 1);
        click(radio, R.id.ivTool_Back);
        assertToast("满1000运费全免，自提运费免费");
        assertTrue(radio.isFinishing());

        EditComActivity edit = Robolectric.buildActivity(EditComActivity.class).setup().get();
        assertNotNull(find(edit.getWindow().getDecorView(), "编辑商品"));
    }

    @Test
    public void itemEditorSendsTheGoodsOwnDescriptionAndPhotos() throws Exception {
        BackendServer.Goods rice = new BackendServer.Goods();
        rice.id = "g1";
        rice.sid = "1";
        rice.name = "大米";
        rice.photo = "rice.png";
        rice.serial = "S1001";
        rice.depict = "软糯";
        server.merchants.get(0).goods.add(rice);
        // A different serial, S9, is stored in the comDescribed preferences, so the later
        // assertion shows the item's own S1001 is sent instead.
        logIn().getSharedPreferences("comDescribed", Context.MODE_PRIVATE).edit().putString("serial", "S9").commit();
        // Mode 2 with goods_id g1 opens the form on the stored item; the wait ends once its name
        // has loaded into the name field.
        Intent intent = new Intent().putExtra("mode", 2).putExtra("goods_id", "g1");
        final ReleseItemActivity item = Robolectric.buildActivity(ReleseItemActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(item, R.id.etRelease_ShopName).equals("大米");
            }
        });
        click(item, R.id.rlRelease_classify);
        // Answers the category intent directly with code 500 and the id and Text extras.
        shadowOf(item).receiveResult(shadowOf(item).getNextStartedActivity(), 500,
                new Intent().putExtra("id", "301").putExtra("Text", "大米"));
        click(item, R.id.btnRelease_Submit);
        waitForToast("提交成功");
        BackendServer.Goods saved = server.merchants.get(0).goods.get(0);
        // The stored photo, serial and description remain those of the item, none of which the
        // test re-entered.
        assertEquals("rice.png S1001 软糯", saved.photo + " " + saved.serial + " " + saved.depict);

        // With the server stopped, loading the item fails with 请求数据失败.
        server.stop();
        ReleseItemActivity offline = Robolectric.buildActivity(ReleseItemActivity.class, intent).setup().get();
        waitForToast("请求数据失败");
        // Started activities are cleared first so the null check sees only what the description
        // click launches.
        shadowOf(offline).clearNextStartedActivities();
        click(offline, R.id.rlRelease_ShopDescribe);
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
