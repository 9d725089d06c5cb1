/*
 * Collects a phone number, asks the server for a verification code, then checks the typed code,
 * password and agreement box before opening AddShopActivity with the phone number and password.
 * getCode posts the number to buser/sendcode and stores the parsed Result in rs. When the error
 * string is empty it records the number in saveMobile and starts the 60-second TimeCount, which
 * disables the code button. clickPostBtn only proceeds when rs holds a code and the current number
 * equals saveMobile, so a successful code request must come before submission. A Handler counter
 * runs alongside the timer and also re-enables the button when it reaches zero.
 */
package ipd.zcalliance.merchants.activity.Login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.entity.RegisterObj;
import ipd.zcalliance.merchants.entity.Result;
import ipd.zcalliance.merchants.entity.Telphone;
import ipd.zcalliance.merchants.utils.URLUtils;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 手机号
     */
    private EditText etRegister_Phone;
    /**
     * 验证码
     */
    private EditText etRegister_Code;
    /**
     * 密码
     */
    private EditText etRegister_PassWord;
    /**
     * 重复输入密码
     */
    private EditText etRegister_sure_PassWord;

    /**
     * 输入的手机号
     */
    private String saveMobile = "";
    /**
     * 是否勾选条约
     */
    private CheckBox is_checked;
    /**
     * 获取验证码
     */
    private Button btnRegister_Code;
    /**
     * 完成注册
     */
    private Button btnSubmit;
    /**
     * 标题栏
     */
    private Toolbar toolbar;
    /**
     * 标题栏
     */
    private ImageView ivBack;
    /**
     * 标题栏
     */
    private TextView tvTitle;

    private Telphone tel = new Telphone();
    private TimeCount time;
    /**
     * Seconds left in the Handler-driven countdown; mHandler lowers it by one per message and puts
     * it back to 60 once it reaches 0.
     */
    private int huoqutime = 60;
    /**
     * Static, so one instance is shared by every RegisterActivity; getCode fills username and
     * clickPostBtn fills telNum and pwd.
     */
    private static RegisterObj zhuCe = new RegisterObj();
    /**
     * Response of the last sendcode request; clickPostBtn compares the typed code against its
     * scode.
     */
    private Result rs = new Result();
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // 60000 ms in total with a tick every 1000 ms; onTick shows whole seconds left, so 45000
        // ms remaining reads "45秒".
        time = new TimeCount(60000, 1000);
        init();
        MyApp.getInstance().addActivity(this);
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        btnSubmit = (Button) findViewById(R.id.btnRegister_Submit);
        etRegister_Phone = (EditText) findViewById(R.id.etRegister_Phone);
        btnRegister_Code = (Button) findViewById(R.id.btnRegister_Code);
        etRegister_Code = (EditText) findViewById(R.id.etRegister_Code);
        etRegister_PassWord = (EditText) findViewById(R.id.etRegister_PassWord);
        is_checked = (CheckBox) findViewById(R.id.is_checked);
        etRegister_sure_PassWord = (EditText) findViewById(R.id.etRegister_sure_PassWord);
        toolbar.setTitle("");
        tvTitle.setText("注册");
        setSupportActionBar(toolbar);
        ivBack.setOnClickListener(this);

        btnRegister_Code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code is requested when none has arrived yet or while the button is still
                // clickable; once TimeCount has disabled the button and a code exists, only a
                // toast is shown.
                if (rs.scode == null || btnRegister_Code.isClickable()) {
                    getCode();
                } else {
                    Toast.makeText(getApplicationContext(), "已经获取验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPostBtn();
                zhuCe.pwd = etRegister_PassWord.getText().toString();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {

        String name = etRegister_Phone.getText().toString().trim();
        // username is stored before validation, so it also holds an empty or wrongly sized number.
        zhuCe.username = name;
        if (name.length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (name.length() != 11) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机格式", Toast.LENGTH_SHORT).show();
        } else {
            // The Handler countdown starts as soon as the request is sent, whether or not it later
            // succeeds.
            mHandler.sendEmptyMessage(1);
            HttpUtils utils = new HttpUtils();
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("mobile", etRegister_Phone.getText().toString().trim());
            String url = URLUtils.Url + "buser/sendcode";
            utils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo" + responseInfo.toString());
                    Gson gson = new Gson();
                    rs = gson.fromJson(responseInfo.result, Result.class);
                    // An empty error string means success; any other text is shown as it came from
                    // the server and the timer is not started.
                    if (!rs.error.toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "" + rs.error.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Ties the received code to this number; if the user edits the number
                        // afterwards, clickPostBtn asks for a new code.
                        saveMobile = name;
                        time.start();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(getApplicationContext(), "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows a toast and stops. For
     * example, a matching number and code with the password "abc12" (5 characters) stops at the
     * length check.
     */
    public void clickPostBtn() {  //提交按钮点击事件
        String telephone = etRegister_Phone.getText().toString().trim();
        String getcode = etRegister_Code.getText().toString(); //获取输入的手机验证码
        String pwd = etRegister_PassWord.getText().toString();
        String Repwd = etRegister_sure_PassWord.getText().toString();
        zhuCe.telNum = telephone;
        zhuCe.pwd = pwd;
        if (telephone.equals("")) {
            Toast.makeText(getApplicationContext(), "请先输入手机号", Toast.LENGTH_SHORT).show();
        } else if (rs.scode == null || !telephone.equals(saveMobile)) {
            Toast.makeText(getApplicationContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
        } else if (getcode.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (!rs.scode.equals(getcode)) {
            Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
        } else if (pwd == null || pwd.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            Toast.makeText(getApplicationContext(), "密码格式输入不正确,请输入6~16位密码", Toast.LENGTH_SHORT).show();
        } else if (!Repwd.equals(pwd)) {
            Toast.makeText(getApplicationContext(), "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
        } else if (!is_checked.isChecked()) {
            Toast.makeText(getApplicationContext(), "请选中《飞喵商家注册及使用条款协议》", Toast.LENGTH_SHORT).show();
        } else {
            // The phone number and password go on as extras; this activity is not finished, so it
            // stays on the back stack.
            intent = new Intent(this,AddShopActivity.class);
            intent.putExtra("telNum", telephone);
            intent.putExtra("pwd", pwd);

            startActivity(intent);

        }
    }

    /**
     * Drives the code button during the wait: every tick greys it, disables it and shows the
     * seconds left, and onFinish relabels it and makes it clickable again. The grey background is
     * not reset when it finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnRegister_Code.setText("重新验证");
            btnRegister_Code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            btnRegister_Code.setBackgroundColor(Color.parseColor("#969696"));
            btnRegister_Code.setClickable(false);
            btnRegister_Code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Each message with what 1 lowers huoqutime and schedules the next one a second later.
     * Starting from 60, the 61st message finds 0 and ends the chain, about 60 seconds after
     * getCode sent the first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // At zero the button is made clickable again and the counter reset, so the
                    // next getCode starts a fresh 60-second count.
                    if (huoqutime == 0) {
                        btnRegister_Code.setClickable(true);
                        btnRegister_Code.setText("获取验证码");
                        huoqutime = 60;
                    } else {
                        huoqutime--;
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
