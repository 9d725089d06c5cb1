/*
 * Withdrawal form: it shows a value passed in by the caller, collects an amount and two account
 * fields, and on confirm posts them with the stored user id to the server. A reply whose "error"
 * field is empty or absent counts as accepted and closes the screen; any other error text is shown
 * as a toast and the form stays open.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.utils.URLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*提现界面*/
public class DepositActivity extends AppCompatActivity {
    private TextView tvTitle;
    private ImageView ivBack;  //返回
    private TextView can_deposit_money;
    private EditText zhi_fu_bao;
    private EditText how_much_deposit;
    /**
     * Holds the launching intent's "name" extra, shown in can_deposit_money; onCreate calls
     * getExtras() on it, so the caller must attach extras when starting this activity.
     */
    private String name;
    private Button btn_deposit_sure;
    private EditText etLogin_Phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        //获取值
         name = getIntent().getExtras().getString("name");

        init();
    }

    public void  init(){
          tvTitle = (TextView) findViewById(R.id.tvTool_text);
            tvTitle.setText("提现");
       can_deposit_money = (TextView) findViewById(R.id.can_deposit_money);
       zhi_fu_bao= (EditText) findViewById(R.id.zhi_fu_bao);
       how_much_deposit= (EditText) findViewById(R.id.how_much_deposit);
        //确定
        btn_deposit_sure= (Button) findViewById(R.id.btn_deposit_sure);
        //支付宝姓名
    etLogin_Phone = (EditText) findViewById(R.id.etLogin_Phone);
        //确定
        btn_deposit_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs must be non-empty before a request is sent; the check compares
                // raw text, so input made only of spaces passes it.
                if (how_much_deposit.getText().toString().equals("") ||
                        zhi_fu_bao.getText().toString().equals("") ||
                        etLogin_Phone.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"信息不完整！",Toast.LENGTH_LONG).show();
                }else{
                    Getdata();
                }
            }
        });

        can_deposit_money.setText(name);

        //返回
        ivBack= (ImageView) findViewById(R.id.ivTool_Back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


    private void Getdata(){

        // The user id is read from the "user" preferences file under key "user"; if nothing was
        // stored there, an empty uid is sent.
        SharedPreferences sp2 = getSharedPreferences("user", MODE_PRIVATE);
        String id = sp2.getString("user", "");

        HttpUtils http =new HttpUtils();
        RequestParams rp =new RequestParams();
        rp.addBodyParameter("uid",id);
        // Amount and account fields go to the server exactly as typed, with no local number or
        // format check.
        rp.addBodyParameter("price",how_much_deposit.getText().toString());
        rp.addBodyParameter("alipay",zhi_fu_bao.getText().toString());
        rp.addBodyParameter("aliname",etLogin_Phone.getText().toString());
        String url= URLUtils.Url+"common/bapply";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "数据：" + (responseInfo.result.toString()));
                JSONObject json;

                try {
                    json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    // optString returns "" for a missing key, so {"error":""} and a reply with no
                    // error key both mean success, while {"error":"x"} shows x in a toast.
                    if(json.optString("error").equals("")) {
                        Toast.makeText(getApplicationContext(),"提交成功，等待后台审核中...", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(),json.optString("error").toString(), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the screen stays open with
                    // no message to the user.
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failures leave the form filled in, so the user can press confirm
                // again.
                Toast.makeText(DepositActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
