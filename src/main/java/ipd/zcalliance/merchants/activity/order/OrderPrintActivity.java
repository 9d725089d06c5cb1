/*
 * Lays out a plain-text order receipt from Intent extras. It has a store block, the order number
 * and time, one line per product, the totals and payment text, and a recipient block, separated by
 * dashed rules. Everything goes into one TextView; nothing is sent to a printer here.
 */
package ipd.zcalliance.merchants.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.objectpojo.MyorderprodModle;

import java.util.List;

public class OrderPrintActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvReceipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_print);
        init();
        MyApp.getInstance().addActivity(this);
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        tvReceipt = (TextView) findViewById(R.id.tvOrderPrint_Receipt);

        toolbar.setTitle("");
        tvTitle.setText("打印订单");
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // The caller must put a List of MyorderprodModle under "data"; the cast is unchecked, and
        // the loop below throws if the extra is absent.
        List<MyorderprodModle> prod = (List<MyorderprodModle>) intent.getSerializableExtra("data");
        StringBuilder sb = new StringBuilder();
        // Each getStringExtra result is appended as it is, so a missing key prints "null" in its
        // place.
        sb.append(intent.getStringExtra("snm")).append("\n");
        sb.append("电话：").append(intent.getStringExtra("smo")).append("\n");
        sb.append("地址：").append(intent.getStringExtra("sad")).append("\n");
        sb.append("--------------------------------\n");
        sb.append("订单号：").append(intent.getStringExtra("Serial")).append("\n");
        sb.append("下单时间：").append(intent.getStringExtra("time")).append("\n");
        sb.append("--------------------------------\n");
        // Gives one line per product, e.g. name "Tea", num "2" and price "5.00" give "Tea  x2
        // 5.00元". The values are strings and are not added up, so the totals come from the "num"
        // and "total" extras, not from this list.
        for (MyorderprodModle item : prod) {
            sb.append(item.getName()).append("  x").append(item.getNum())
                    .append("  ").append(item.getPrice()).append("元\n");
        }
        sb.append("--------------------------------\n");
        sb.append("共计").append(intent.getStringExtra("num")).append("件商品\n");
        sb.append("合计：").append(intent.getStringExtra("total")).append("元\n");
        // Shipping is always printed as zero.
        sb.append("运费：0元\n");
        // The "pay" extra is printed on its own line, without a label.
        sb.append(intent.getStringExtra("pay")).append("\n");
        sb.append("--------------------------------\n");
        sb.append("收货人：").append(intent.getStringExtra("name")).append("\n");
        sb.append("电话：").append(intent.getStringExtra("emo")).append("\n");
        sb.append("收货地址：").append(intent.getStringExtra("ead"));
        tvReceipt.setText(sb.toString());

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
