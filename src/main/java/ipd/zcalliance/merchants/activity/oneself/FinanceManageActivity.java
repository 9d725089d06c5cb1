/*
 * Shows the merchant's balance and a list of income records fetched from the server. The data is
 * reloaded with mode "0" whenever the screen resumes; the last-week, last-month and view-all
 * buttons reload it with modes "1", "2" and "0". Each response replaces the list and the displayed
 * total. The deposit and fill-in buttons open their own screens and pass the balance text as
 * shown, and the two transaction labels open two other detail screens.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.adapter.FinanceDetailAdapter;
import ipd.zcalliance.merchants.objectpojo.CaiwuModle;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceManageActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView balance_money;
    private Button btn_deposit_money,btn_fill_in_money,last_a_week,last_a_month,look_all_finance;
    private ListView listView;
    FinanceDetailAdapter financeDetailAdapter;
    private TextView tvTitle,xs_jy,xx_jy;
    private ImageView ivTool_Back;
    /**
     * Rows from the most recent successful response; replaced, not merged, on each load.
     */
    List<CaiwuModle> caiwuModles = new ArrayList<CaiwuModle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_manage);
        init();
    }

    /**
     * Finds the views and wires the clicks. The list gets no adapter here; it is set by the first
     * successful response.
     */
    public void init() {
        xs_jy = (TextView) findViewById(R.id.xs_jy);
        xx_jy = (TextView) findViewById(R.id.xx_jy);
        xs_jy.setOnClickListener(this);
        xx_jy.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        tvTitle.setText("收入明细");
        ivTool_Back = (ImageView) findViewById(R.id.ivTool_Back);
        last_a_week = (Button) findViewById(R.id.last_a_week);
        last_a_week.setOnClickListener(this);
        last_a_month = (Button) findViewById(R.id.last_a_month);
        last_a_month.setOnClickListener(this);
        look_all_finance = (Button) findViewById(R.id.look_all_finance);
        look_all_finance.setOnClickListener(this);
        balance_money = (TextView) findViewById(R.id.balance_money);
        ivTool_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_deposit_money = (Button) findViewById(R.id.btn_deposit_money);
        btn_deposit_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(FinanceManageActivity.this, DepositActivity.class);
                // The text passed includes the "元" suffix added in onSuccess, or the layout's
                // default text if no response has arrived yet.
                in.putExtra("name",balance_money.getText().toString());
                startActivity(in);
            }
        });
        btn_fill_in_money = (Button) findViewById(R.id.btn_fill_in_money);
        btn_fill_in_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(FinanceManageActivity.this, FillInActivity.class);
                in.putExtra("name",balance_money.getText().toString());
                startActivity(in);
            }
        });
        listView = (ListView) findViewById(R.id.finance_manage_list);

    }

    /**
     * Runs on first display and again after returning from the deposit or fill-in screens, so the
     * balance is refreshed; it also resets any week or month filter back to mode "0".
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataFromNet("0");
    }

    /**
     * Posts the stored user id (default "") with the given mode and the fixed type "0". Each call
     * starts an independent request, so when several overlap, the response that arrives last
     * decides what is shown.
     */
    public void getDataFromNet(String mode) {

        SharedPreferences shared = getSharedPreferences("user",
                MODE_PRIVATE);
        String id = shared.getString("user", "");
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("id", id);
        rp.addBodyParameter("mode", mode);
        rp.addBodyParameter("type", "0");
        String url = URLUtils.Url+"common/bmoney";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "数据：" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    // The list is replaced, not appended to. If "list" is missing, the list is empty.
                    caiwuModles = gson.fromJson(json.optString("list", "[]"), new TypeToken<List<CaiwuModle>>(){}.getType());
                    // A missing "total" gives "", so the view shows only "元".
                    balance_money.setText(json.optString("total")+"元");
                    // A new adapter is built for each response instead of updating the existing
                    // one.
                    financeDetailAdapter = new FinanceDetailAdapter(FinanceManageActivity.this,caiwuModles);
                    listView.setAdapter(financeDetailAdapter);

                } catch (JSONException e) {
                    // A body that is not a JSON object lands here and shows the same message as a
                    // network failure.
                    e.printStackTrace();
                    Toast.makeText(FinanceManageActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(FinanceManageActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xs_jy:
                Intent intent=new Intent(this,FinanceXSActivity.class);
                startActivity(intent);
                break;
            case  R.id.xx_jy:
                Intent intent1=new Intent(this,FinanceXxActivity.class);
                startActivity(intent1);
                break;
            case R.id.last_a_week:
                getDataFromNet("1");
                break;
            case R.id.last_a_month:
                getDataFromNet("2");
                break;
            case R.id.look_all_finance:
                getDataFromNet("0");
                break;
        }
    }
}
