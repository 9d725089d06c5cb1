/*
 * Resets a merchant password in two server steps. getCode posts the phone number to the send-code
 * endpoint; when the reply's error is empty, it records that number in saveMobile and starts a
 * sixty-second button countdown driven by mHandler. clickPostBtn then checks the form against that
 * state: the same number, a typed code equal to rs.scode, and a 6 to 16 character password typed
 * twice. getData then posts the new password under a blocking popup. On success the phone and
 * password are written to the "flag" preferences, RESULT_OK is set and LoginActivity is started.
 */
package ipd.zcalliance.merchants.activity.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import ipd.zcalliance.merchants.objectpojo.AddShopObjForJson;
import ipd.zcalliance.merchants.utils.URLUtils;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends AppCompatActivity implements
		View.OnClickListener {
	/**
	 * Replaced by every parsed send-code reply, error or not; clickPostBtn treats a null scode as
	 * meaning no code has been requested yet.
	 */
	private Result rs = new Result();
	private EditText etPhone, etCode, etPassword, etRegister_sure_PassWord;
	private Button btnCode, btnForget;
	private Intent intent;
	/**
	 * Seconds left on the resend countdown; mHandler shows and decrements it, and restores 60 once
	 * it reaches 0.
	 */
	private int huoqutime = 60;
	/**
	 * Set only after a successful send; submitting with a different number in etPhone is refused
	 * as if no code had been requested.
	 */
	private String saveMobile = "";// 验证码发往的手机号
	/**
	 * Static, so its fields persist across instances of this activity; this class writes username,
	 * telNum and pwd into it and reads none of them back.
	 */
	private static RegisterObj zhuCe = new RegisterObj();
	private Toolbar toolbar;
	private TextView tvTitle;
	private ImageView ivBack;
	private PopupWindow popup_chuanPic;
	private AddShopObjForJson addShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		init();
		MyApp.getInstance().addActivity(this);
	}

	private void init() {
		toolbar = (Toolbar) findViewById(R.id.tbToolBar);
		tvTitle = (TextView) findViewById(R.id.tvTool_text);
		ivBack = (ImageView) findViewById(R.id.ivTool_Back);
		etPhone = (EditText) findViewById(R.id.etForget_Phone);
		etCode = (EditText) findViewById(R.id.etForget_Code);
		etPassword = (EditText) findViewById(R.id.etForget_PassWord);
		btnCode = (Button) findViewById(R.id.btnForget_Code);
		btnForget = (Button) findViewById(R.id.btnForget_Submit);
		etRegister_sure_PassWord = (EditText) findViewById(R.id.etForget_sure_PassWord);
		toolbar.setTitle("");
		tvTitle.setText("忘记密码");
		setSupportActionBar(toolbar);
		ivBack.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnForget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnForget_Code:// 验证码
			getCode();
			break;
		case R.id.btnForget_Submit:// 提交
			clickPostBtn();
			break;
		case R.id.ivTool_Back:// 返回
			finish();
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		String name = etPhone.getText().toString().trim();
		zhuCe.username = name;
		// Only the length is tested: any 11 characters pass, while 10 or 12 are rejected before
		// any request is made.
		if (name.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入手机号",
					Toast.LENGTH_SHORT).show();
		} else if (name.length() != 11) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机格式",
					Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils utils = new HttpUtils();
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("mobile", etPhone.getText().toString().trim());
			rp.addBodyParameter("e", "1");
			String url = URLUtils.Url + "buser/sendcode";
			utils.send(HttpRequest.HttpMethod.POST, url, rp,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							// rs is replaced before the error check, so a reply carrying an error
							// also overwrites any earlier code.
							rs = gson.fromJson(responseInfo.result, Result.class);
							// An empty error string means the code was sent; any other text is
							// shown to the user as it is.
							if (!(rs.error.toString().equals(""))) {
								Toast.makeText(getApplicationContext(),
										"" + rs.error.toString(),
										Toast.LENGTH_SHORT).show();
							} else {
								saveMobile = name;
								// Message 1 starts the countdown; each tick posts the next one a
								// second later.
								mHandler.sendEmptyMessage(1);
							}
							Log.i("test", "验证码：" + rs.toString());
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Toast.makeText(getApplicationContext(),
									"获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	/** 验证码按钮倒计时，每秒一次 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Trace: the first tick shows "60秒" and leaves 59. After sixty ticks huoqutime is
				// 0, so the button becomes clickable again with its original label, and the
				// counter resets for the next request.
				if (huoqutime == 0) {
					btnCode.setClickable(true);
					btnCode.setText("获取验证码");
					huoqutime = 60;
				} else {
					btnCode.setBackgroundColor(Color.parseColor("#969696"));
					btnCode.setClickable(false);
					btnCode.setText(huoqutime-- + "秒");
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 点击提交按钮
	 */
	public void clickPostBtn() {
		String telephone = etPhone.getText().toString().trim();
		String getcode = etCode.getText().toString();
		Log.i("test", "输入的验证码：" + getcode);
		String pwd = etPassword.getText().toString();
		String Repwd = etRegister_sure_PassWord.getText().toString();
		zhuCe.telNum = telephone;
		zhuCe.pwd = pwd;
		if (telephone.equals("")) {
			Toast.makeText(getApplicationContext(), "请先输入手机号",
					Toast.LENGTH_SHORT).show();
		} else if (rs.scode ==null || !telephone.equals(saveMobile)) {
			Toast.makeText(getApplicationContext(), "请先获取验证码",
					Toast.LENGTH_SHORT).show();
		} else if (getcode.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入验证码",
					Toast.LENGTH_SHORT).show();
		} else {
			// The typed code is compared exactly, untrimmed, against the code from the send-code
			// reply, so surrounding spaces cause a mismatch.
			if (!rs.scode.equals(getcode)) {
				Toast.makeText(getApplicationContext(), "验证码不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				if ((pwd == null) || (pwd.equals(""))) {
					Toast.makeText(getApplicationContext(), "请输入新密码",
							Toast.LENGTH_SHORT).show();
				} else if (pwd.length() < 6 || pwd.length() > 16) {
					Toast.makeText(getApplicationContext(), "密码格式输入不正确,请输入6~16位密码",
							Toast.LENGTH_SHORT).show();
				} else if (!Repwd.equals(pwd)) {
					Toast.makeText(getApplicationContext(), "两次输入的密码不相同",
							Toast.LENGTH_SHORT).show();
				} else {
					getData(telephone, pwd);
				}
			}
		}
	}

	/**
	 * 提交新密码
	 */
	private void getData(String logonname, String logonpass) {
		// The popup is full-screen and focusable, so it blocks taps until one of the callbacks
		// below dismisses it.
		PopupZhuCe();
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", logonname);
		Log.i("test", "登录：" + logonname);
		params.addBodyParameter("passwd", logonpass);
		String url = URLUtils.Url + "buser/lospass";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("test",
								"responseInfo.result" + responseInfo.result.toString());
						Gson gson = new Gson();
						addShop = gson.fromJson(responseInfo.result,
								AddShopObjForJson.class);
						Log.i("test", "数据：" + addShop.toString());
						if (!addShop.error.equals("")) {
							Toast.makeText(getApplicationContext(),
									addShop.error, Toast.LENGTH_SHORT).show();
							Log.i("test", "错误：" + addShop.error.toString());
							popup_chuanPic.dismiss();
						} else {
							// Writing flag=true makes LoginActivity prefill the phone. setResult
							// lets a LoginActivity that started this screen with request 101
							// react. A fresh LoginActivity is also launched after finish.
							SaveData("flag");
							setResult(RESULT_OK);
							Intent intent = new Intent(getApplicationContext(),
									LoginActivity.class);
							finish();
							startActivity(intent);
							popup_chuanPic.dismiss();

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "请求失败，请检测网络。",
								Toast.LENGTH_SHORT).show();
						popup_chuanPic.dismiss();
					}
				});
	}

	/**
	 * 保存数据(用户名、密码)
	 */
	private void SaveData(String flag) {
		// Same "flag" preferences file and keys that LoginActivity reads in init and in its
		// handler.
		SharedPreferences preference = getSharedPreferences("flag", MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// The argument names the key; its value is always the literal "true".
		edit.putString(flag, "true");
		edit.putString("username", etPhone.getText().toString().trim());
		edit.putString("password", etPassword.getText().toString().trim());
		edit.commit();
	}

	/**
	 * Reuses the upload popup layout with its text replaced by a submitting message, and keeps it
	 * in popup_chuanPic so the HTTP callbacks can dismiss it.
	 */
	private void PopupZhuCe() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_shangchuanpic, null);
		TextView text = (TextView) view.findViewById(R.id.textView12);
		text.setText("正在提交，请稍后");
		popup_chuanPic = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popup_chuanPic.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
