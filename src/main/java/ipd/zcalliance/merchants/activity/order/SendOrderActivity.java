/*
 * Lets a merchant hand an order, identified by the "order_id" intent extra, to a courier. On
 * creation it posts the saved user id to "cour/his" and shows the returned couriers in a ListView.
 * Tapping a row asks for confirmation and then posts the order and that courier's id to
 * "border/deliver", closing the screen on success. Typing a phone number instead runs
 * getDataFromNet, which shows a wait popup, queries "border/findcourier" and stores the reply in
 * json. After 500 ms the handler shows either SendOrderFragment with the courier's details or
 * QueryNoResultFragment.
 */
package ipd.zcalliance.merchants.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.adapter.LvsendAdater;
import ipd.zcalliance.merchants.fragment.QueryNoResultFragment;
import ipd.zcalliance.merchants.fragment.SendOrderFragment;
import ipd.zcalliance.merchants.objectpojo.ComDescribedObj;
import ipd.zcalliance.merchants.objectpojo.CourModel;
import ipd.zcalliance.merchants.objectpojo.SendorTelForJson;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOrderActivity extends AppCompatActivity implements
		View.OnClickListener {
	private LinearLayout query_layout;
	private RelativeLayout fragment_bottom, fragment_bottom1;
	private Button select_btn;
	private EditText sendor_phone_txt;
	private TextView tvTitle;
	/**
	 * Reply from the phone lookup, written by getDataFromNet's success callback and read by the
	 * handler for message 101; stays null until the first lookup parses.
	 */
	private SendorTelForJson json;
	private ImageView ivTool_Back;
	/**
	 * tel is the text that was in the phone box when the search button was last pressed, later
	 * compared to the returned mobile; order_id comes from the intent in init.
	 */
	private String tel, order_id;
	/**
	 * Built only when sendorder succeeds; the row click reads the courier id from it by position.
	 */
	LvsendAdater lvsendAdater;
	/**
	 * Wait popup, created again by PopupZhuCe on each lookup and closed by either lookup callback
	 * or by the back key.
	 */
	private PopupWindow popup_chuanPic;
	private ListView lv_send;
	List<CourModel> userinfo = new ArrayList<CourModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_order);
		ivTool_Back = (ImageView) findViewById(R.id.ivTool_Back);
		lv_send = (ListView) findViewById(R.id.lv_send);
		ivTool_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs before sendorder and before any click can fire, because postData and the handler
		// read order_id and the views that init sets.
		init();
		MyApp.getInstance().addActivity(this);
		lv_send.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 确认派单对话框
				View view1 = LayoutInflater.from(SendOrderActivity.this).inflate(R.layout.sure_exit_layout, null, false);
				final Dialog dialog = new Dialog(SendOrderActivity.this, R.style.about_dialog);
				dialog.setContentView(view1);

				TextView sure_exit_txt = (TextView) view1.findViewById(R.id.sure_exit_txt);
				TextView say_txt=(TextView)view1.findViewById(R.id.sure_txt);
				say_txt.setText("确认派单？");
				sure_exit_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The row position is captured when the row is tapped, so the courier id
						// sent as cid is the one shown in that row of the adapter.
						postData(lvsendAdater.getItem(position).getId());
					}
				});


				TextView cancel_exit_txt = (TextView) view1.findViewById(R.id.cancel_exit_txt);
				cancel_exit_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				// The dialog is sized from the screen, e.g. 1080 x 1920 px gives 972 x 960, with
				// the int cast dropping any fraction.
				lp.width = (int) (MyApp.getInstance().getScreenWidth() * 0.9); // 宽度

				lp.height = (int) (MyApp.getInstance().getScreenHeight() * 0.5); // 高度
				dialogWindow.setAttributes(lp);
				dialog.setCanceledOnTouchOutside(true);

				dialog.show();


			}
		});


		// Loads the courier list after the item listener is set; the list stays empty until the
		// reply arrives.
		sendorder();
	}

	/**
	 * Assigns order_id to the courier cid; the token is the fixed prefix followed by the stored
	 * user id, which is "" if none was saved.
	 */
	public void postData(String cid) {
		SharedPreferences sharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		String id = sharedPreferences.getString("user", "");
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("order_id", order_id);
		rp.addBodyParameter("cid", cid);
		rp.addBodyParameter("token", "ZCLMB" + id);
		String url = URLUtils.Url + "border/deliver";
		http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				ComDescribedObj obj;
				try {
					// An unparseable body shows the failure toast and keeps the screen open.
					obj = gson.fromJson(responseInfo.result, ComDescribedObj.class);
				} catch (JsonSyntaxException e) {
					Toast.makeText(SendOrderActivity.this, "转单失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("test", "错误：" + obj.error.toString());
				// An empty error field is treated as success, and only then does the activity
				// finish.
				if (obj.error.equals("")) {
					Toast.makeText(SendOrderActivity.this, "派单成功", Toast.LENGTH_SHORT).show();
					finish();

				} else {
					Toast.makeText(SendOrderActivity.this, "转单失败", Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
				Toast.makeText(SendOrderActivity.this,"请求网络失败",Toast.LENGTH_SHORT).show();
			}
		});

	}


	public void sendorder() {
		SharedPreferences sharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		String id = sharedPreferences.getString("user", "");
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("id", id);
		String url = URLUtils.Url + "cour/his";
		http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result
							.toString());
					System.out.println("responseInfo" + json.toString());
					Gson gson = new Gson();
					// On a non-empty error nothing is shown and no adapter is set, so taps have no
					// rows to act on.
					if (json.optString("error").equals("")) {
						{


							// The "cour" field is read as a string and parsed as a JSON array of
							// CourModel, replacing the earlier list.
							userinfo = gson
									.fromJson(
											json.optString("cour"),
											new TypeToken<List<CourModel>>() {
											}.getType());
							lvsendAdater = new LvsendAdater(SendOrderActivity.this, userinfo);
							lv_send.setAdapter(lvsendAdater);
						}


						;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void init() {
		fragment_bottom = (RelativeLayout) findViewById(R.id.fragment_bottom);
		fragment_bottom1 = (RelativeLayout) findViewById(R.id.fragment_bottom1);
		tvTitle = (TextView) findViewById(R.id.tvTool_text);
		tvTitle.setText("速达配送");
		sendor_phone_txt = (EditText) findViewById(R.id.sendor_phone_txt);
		select_btn = (Button) findViewById(R.id.select_btn);
		order_id = getIntent().getStringExtra("order_id");
		Log.i("test", "order_id" + order_id);
		select_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tel = sendor_phone_txt.getText().toString();
				// An empty box only shows a prompt; no request is sent.
				if (tel.equals("") || tel == null) {
					Toast.makeText(getApplicationContext(), "请输入配送员手机号", Toast.LENGTH_SHORT).show();
				} else {

					getDataFromNet(tel);
				}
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

	public void getDataFromNet(String tel) {
		// The popup is shown before the request, and both callbacks below close it.
		PopupZhuCe();
		// 步骤1：创建一个HttpUtils对象
		HttpUtils http = new HttpUtils();

		// 步骤2:创建请求参数
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("mobile", tel);

		// 步骤3:定义一个访问地址
		String url = URLUtils.Url + "border/findcourier";
		// 步骤4:执行请求

		http.send(HttpRequest.HttpMethod.POST, url, rp,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						try {
							json = gson.fromJson(result, SendorTelForJson.class);
						} catch (JsonSyntaxException e) {
							// A parse error is passed to onFailure with a null exception, so the
							// popup closes and the failure toast shows; json is not reassigned.
							onFailure(null, e.getMessage());
							return;
						}
						Log.i("test", "dianhua:" + result);
						popup_chuanPic.dismiss();
						// The result is not handled here. Message 101 goes to the handler 500 ms
						// later, which reads json on the main thread.
						handler.sendEmptyMessageDelayed(101, 500);

					}

					@Override
					public void onFailure(HttpException e, String s) {
						popup_chuanPic.dismiss();
						Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void PopupZhuCe() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_shangchuanpic, null);
		TextView textView12 = (TextView) contentView
				.findViewById(R.id.textView12);
		textView12.setText("正在上传，请稍后");
		contentView.setFocusableInTouchMode(true);
		// The popup fills the screen and, being focusable, takes key events, so the page behind it
		// can't be used while a lookup runs.
		popup_chuanPic = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
		popup_chuanPic.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes only the popup and returns true, so the activity does not also
				// finish; other keys fall through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					popup_chuanPic.dismiss();

					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Created with no looper argument during construction on the main thread, so handleMessage
	 * runs there and can touch views.
	 */
	private final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Three outcomes: a null or empty mobile, a mobile equal to tel, or a mobile that
			// differs from tel.
			if (msg.what == 101) {
				if (json.getCourier_mobile() == null
						|| json.getCourier_mobile().equals("")) {

					lv_send.setVisibility(View.GONE);
					fragment_bottom.setVisibility(View.INVISIBLE);
					fragment_bottom1.setVisibility(View.VISIBLE);
					QueryNoResultFragment frag = new QueryNoResultFragment();
					FragmentManager fg = getSupportFragmentManager();
					// commitAllowingStateLoss lets the commit go through even if the delayed
					// message arrives after the activity's state was saved, where commit would
					// throw.
					fg.beginTransaction().replace(R.id.fragment_bottom1, frag,
							"fragment" + "2").commitAllowingStateLoss();


					Toast.makeText(getApplicationContext(), "请输入正确的配送员号码", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Exact string match with what was typed, so input with extra spaces or a
					// different format ends in the no-result branch.
					if(tel.equals(json.getCourier_mobile())) {
						lv_send.setVisibility(View.GONE);
						// Passes the courier's fields and the current order_id to the details
						// fragment as its arguments.
						Bundle bd = new Bundle();
						bd.putString("mobile", json.getCourier_mobile());
						bd.putString("real", json.getCourier_real());
						bd.putString("cid", json.getCourier_id());
						bd.putString("count", json.getCount());
						bd.putString("cars", json.getCars());
						bd.putString("star", json.getStar());
						bd.putString("lp", json.getLp());
						bd.putString("brand", json.getBrand());
						bd.putString("order_id", order_id);
						// Only one of the two containers is visible at a time; here the details
						// container is shown and the no-result one is hidden.
						fragment_bottom1.setVisibility(View.INVISIBLE);
						fragment_bottom.setVisibility(View.VISIBLE);
						SendOrderFragment frag = new SendOrderFragment();
						frag.setArguments(bd);
						FragmentManager fm = getSupportFragmentManager();
						fm.beginTransaction()
								.replace(R.id.fragment_bottom, frag,
										"fragment" + "1").commitAllowingStateLoss();
					}else{
						// Unlike the empty-mobile case, the courier list's visibility is left as
						// it was.
						fragment_bottom.setVisibility(View.INVISIBLE);
						fragment_bottom1.setVisibility(View.VISIBLE);
						QueryNoResultFragment frag = new QueryNoResultFragment();
						FragmentManager fg = getSupportFragmentManager();
						fg.beginTransaction().replace(R.id.fragment_bottom1, frag,
								"fragment" + "2").commitAllowingStateLoss();

					}
				}
			}
		}
	};

}
