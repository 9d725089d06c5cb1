package ipd.zcalliance.merchants.goods;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.main.ClassifyActivity;
import ipd.zcalliance.merchants.activity.main.EditComActivity;
import ipd.zcalliance.merchants.activity.main.ShopRadioActivity;

import static ipd.zcalliance.merchants.goods.PublishCommodityTest.find;
import static ipd.zcalliance.merchants.goods.PublishCommodityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnlinkedScreensTest extends AppTestBase {

    @Test
    public void screensNothingStartsWorkWhenOpenedByIntent() throws Exception {
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        RecyclerView groups = (RecyclerView) classify.findViewById(R.id.lvClassify);
        View fruit = groups.getChildAt(1);
        View tags = fruit.findViewById(R.id.tflClassify);
        assertEquals(View.GONE, tags.getVisibility());
        fruit.findViewById(R.id.rlSimple_layout).performClick();
        idle();
        assertEquals(View.VISIBLE, tags.getVisibility());
        find(tags, "香蕉").performClick();
        assertTrue(classify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(classify).getResultCode());
        assertEquals("香蕉", shadowOf(classify).getResultIntent().getStringExtra("Text"));

        ShopRadioActivity radio = Robolectric.buildActivity(ShopRadioActivity.class).setup().get();
        ListView offers = (ListView) radio.findViewById(R.id.lvShopRadio);
        offers.performItemClick(offers.getChildAt(1), 1, 1);
        click(radio, R.id.ivTool_Back);
        assertToast("满1000运费全免，自提运费免费");
        assertTrue(radio.isFinishing());

        EditComActivity edit = Robolectric.buildActivity(EditComActivity.class).setup().get();
        assertNotNull(find(edit.getWindow().getDecorView(), "编辑商品"));
    }
}
