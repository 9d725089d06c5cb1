/*
 * Top-up screen: shows a text passed under the "name" extra, reads an amount, and hands it to
 * TopUpPayment.pay. The activity closes only when that call returns true; an empty amount or a
 * false result keeps it open with a toast.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.billing.TopUpPayment;

public class FillInActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView can_fill_in_money;
    private EditText how_much_fill_in;
    private Button btn_fill_in_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in);
        init();
        // Registers with MyApp so that its exit() can finish this screen as well.
        MyApp.getInstance().addActivity(this);
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        can_fill_in_money = (TextView) findViewById(R.id.can_fill_in_money);
        how_much_fill_in = (EditText) findViewById(R.id.how_much_fill_in);
        btn_fill_in_sure = (Button) findViewById(R.id.btn_fill_in_sure);

        toolbar.setTitle("");
        tvTitle.setText("充值");
        setSupportActionBar(toolbar);
        // A missing extra gives null, which TextView shows as empty text.
        can_fill_in_money.setText(getIntent().getStringExtra("name"));

        btn_fill_in_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty; the amount is passed on
                // as text, with no numeric check here.
                String amount = how_much_fill_in.getText().toString().trim();
                if (amount.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else if (TopUpPayment.pay(amount)) {
                    // Reached only when pay returns true; the screen closes right after the toast.
                    Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "支付未完成，充值失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The toolbar back icon just closes the screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
