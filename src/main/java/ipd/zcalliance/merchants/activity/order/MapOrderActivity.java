/*
 * Order delivery screen: shows the order id from the "order_id" extra and a fixed state text under
 * a custom toolbar title; the back icon closes it.
 */
package ipd.zcalliance.merchants.activity.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;

public class MapOrderActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvOrderId;
    private TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_order);
        init();
        // Kept in MyApp's list so that exit() closes it too.
        MyApp.getInstance().addActivity(this);
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        tvOrderId = (TextView) findViewById(R.id.tvMapOrder_Id);
        tvState = (TextView) findViewById(R.id.tvMapOrder_State);

        toolbar.setTitle("");
        tvTitle.setText("订单配送");
        setSupportActionBar(toolbar);
        // String concatenation turns a missing extra into the literal text "null" after the label.
        tvOrderId.setText("订单ID：" + getIntent().getStringExtra("order_id"));
        // The state text is a constant and does not depend on the order shown.
        tvState.setText("已发货，正在等待飞喵货");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
