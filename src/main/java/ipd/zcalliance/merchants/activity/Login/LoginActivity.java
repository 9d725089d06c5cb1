/*
 * Signs a merchant in. logon checks that phone and password are non-empty and records them in the
 * "flag" preferences; getData then posts them to the login endpoint behind a full-screen popup.
 * The reply picks the next step: an error toast, AddShopActivity when the user's check value is
 * "2", or MainActivity after the user id, name and type are saved and a push alias is set. init
 * prefills the fields from the same preferences. After ForgetPasswordActivity returns RESULT_OK
 * for request 101, mHandler refills the phone and clears the password. Back must be pressed twice
 * within two seconds to exit.
 */
package ipd.zcalliance.merchants.activity.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.objectpojo.AddShopObjForJson;
import ipd.zcalliance.merchants.utils.SaveUserId;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.Set;

/**
 * 登录页面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText etPhone,etPassword;
	private TextView tvRegister,tvForget;
	private Button btnLogin;
	private ImageView ivBack;
	private Intent intent;
	private Toolbar toolbar;
	private PopupWindow popup_chuanPic;
    private AddShopObjForJson addShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		MyApp.getInstance().addActivity(this);
	}

	private void init() {
		toolbar = (Toolbar) findViewById(R.id.tbToolBar);
		etPhone = (EditText) findViewById(R.id.etLogin_Phone);
		etPassword = (EditText) findViewById(R.id.etLogin_PassWord);
		tvRegister = (TextView) findViewById(R.id.tvLogin_register);
		tvForget = (TextView) findViewById(R.id.tvLogin_forgetPwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		ivBack = (ImageView) findViewById(R.id.ivTool_Back);
		// The fields are prefilled only when an earlier save set flag to "true"; both logon and
		// ForgetPasswordActivity write these keys.
		SharedPreferences share1 = getSharedPreferences("flag", MODE_PRIVATE);
		String name = share1.getString("username", "");
		String password = share1.getString("password", "");
		String flag = share1.getString("flag", "");
		Log.i("test", "flag:" + flag);
		if (flag.equals("true")) {
			etPassword.setText(password);
			etPhone.setText(name);
		}
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		ivBack.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvForget.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLogin_register:
			intent = new Intent(this , RegisterActivity.class);
			startActivity(intent);
			break;
			
		case R.id.tvLogin_forgetPwd:
			intent = new Intent(this, ForgetPasswordActivity.class);
			// Request code 101 is the one matched in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		case R.id.btnLogin:
			logon();
			break;
		case R.id.ivTool_Back:
			 finish();
			break;
		}
	}

	/**
	 * Handles message 1 posted by onActivityResult: it rereads the preferences and shows the saved
	 * phone with an empty password field, so the user types the new password.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				SharedPreferences share1 = getSharedPreferences("flag", MODE_PRIVATE);
				String name = share1.getString("username", "");
				String flag = share1.getString("flag", "");
				Log.i("test", "flag:" + flag);
				if (flag.equals("true")) {
					etPassword.setText("");
					etPhone.setText(name);
				}
			}
		};
	};
	/**
	 * Activity返回接收事件
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            返回的数据：Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				// Only a successful reset refreshes the fields; backing out of the reset screen
				// leaves them as they were.
				mHandler.sendEmptyMessage(1);
			}
			break;
		}
	}
	  private void PopupZhuCe() {
	        View view = LayoutInflater.from(this).inflate(
	                R.layout.popupwindow_shangchuanpic, null);
	        popup_chuanPic = new PopupWindow(view,
	                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	        popup_chuanPic.showAtLocation(view, Gravity.CENTER, 0, 0);
	    }
	private void logon(){
		String logonname = etPhone.getText().toString().trim();
		String logonpass = etPassword.getText().toString().trim();
		if (logonname.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT)
					.show();
		}else if (logonpass.equals("")){
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT)
			.show();
		}else {
			SharedPreferences share = getSharedPreferences("person", MODE_PRIVATE);
			String name = share.getString(logonname, "");
			Log.i("test", "保存的用户名" + name);
			// Phone and password are saved before the server answers, so they are prefilled next
			// time even if this login is rejected.
			SaveData("flag");

            getData(logonname,logonpass);
		}
		
	}
    /**
     * 提交登录请求
     */
    private void getData(final String logonname, final  String logonpass) {
        // Every callback path below dismisses this popup; until then it covers the screen and
        // takes all taps.
        PopupZhuCe();
        final HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", logonname);
		Log.i("test", "登录："+logonname);
        params.addBodyParameter("passwd", logonpass);
        String url = URLUtils.Url + "buser/login";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("test","responseInfo.result"+responseInfo.result.toString());
                        Gson gson = new Gson();
                        addShop = gson.fromJson(responseInfo.result,
                                AddShopObjForJson.class);
                        Log.i("test", "数据：" + addShop.toString());
                        // An empty error string means the login was accepted; otherwise the
                        // server's message is shown and the screen stays open.
                        if (!addShop.error.equals("")) {
                            Toast.makeText(getApplicationContext(),
                                    addShop.error, Toast.LENGTH_SHORT).show();
							Log.i("test", "错误：" + addShop.error.toString());
                            popup_chuanPic.dismiss();
                        } else {
							// A check value of "2" sends the user to AddShopActivity with the
							// entered phone and password, and this activity stays open beneath it.
							// Any other value counts as fully signed in.
							if (addShop.user.check.equals("2")){
								Toast.makeText(getApplicationContext(), "资料未审核通过，请重新填写！", Toast.LENGTH_SHORT).show();
								// The push alias is "ZCLMB" followed by the user id, e.g. id 42
								// gives ZCLMB42; the callback only prints the returned alias.
								JPushInterface.setAlias(LoginActivity.this,"ZCLMB"+addShop.user.id, new TagAliasCallback() {
									@Override
									public void gotResult(int i, String s, Set<String> set) {
										System. out.println("sss" + s);
									}
								});
								Intent intent = new Intent(getApplicationContext(),
										AddShopActivity.class);
								intent.putExtra("telNum",logonname)	;
								intent.putExtra("pwd",logonpass);
								startActivity(intent);
							}else {
								Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getApplicationContext(),
										MainActivity.class);
								// The id, name and type are stored through SaveUserId before
								// MainActivity starts, so it can read them.
								new SaveUserId(LoginActivity.this).saveUid(addShop.user.id,addShop.user.name,addShop.user.type);
								Log.i("test", "uid:" + addShop.user.id);
								JPushInterface.setAlias(LoginActivity.this,"ZCLMB"+addShop.user.id, new TagAliasCallback() {
									@Override
									public void gotResult(int i, String s, Set<String> set) {
										System. out.println("sss" + s);
									}
								});
								// The whole parsed reply goes to MainActivity under the key
								// "result", which requires AddShopObjForJson to be Serializable.
								Bundle bundle=new Bundle();
								bundle.putSerializable("result",addShop);
								intent.putExtras(bundle);
								// finish runs before startActivity, so the login screen does not
								// stay in the back stack beneath MainActivity.
								finish();
								startActivity(intent);
							}

                            // Reached from both branches, so the popup closes whichever screen
                            // comes next.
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
	 * 保存数据(手机号、密码)
	 */
	private void SaveData(String flag) {

		SharedPreferences preference = getSharedPreferences("flag", MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// The argument names the key with the value "true"; logon passes "flag", the key init and
		// mHandler check before prefilling.
		edit.putString(flag, "true");
		edit.putString("username", etPhone.getText().toString().trim());
		edit.putString("password", etPassword.getText().toString().trim());
		edit.commit();

	}


	/**
	 * Time of the last counted back press in milliseconds; starting at 0 means the first press
	 * always shows the hint.
	 */
	long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes every back event, key-up included, so the default back handling never runs, and
		// only the first key-down (repeat count 0) counts. Example: a press at t=0 shows the hint;
		// a second press at t=1500 exits through MyApp. A second press at t=2500 shows the hint
		// again and restarts the window instead.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
					exitTime = System.currentTimeMillis();
				} else {
					MyApp.getInstance().exit();
					finish();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
