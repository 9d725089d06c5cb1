/*
 * Lets the user enter a new total price for one order and posts it to the border/change endpoint.
 * onCreate takes the order id from the launching intent and wires the submit button, which calls
 * getorderchange only for a non-empty price. The callback treats a reply with no error value as
 * success and closes the screen; a reported error, a non-JSON body or a network failure keeps the
 * screen open with a failure toast.
 */
package ipd.zcalliance.merchants.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

/**
 * 修改订单总价
 */
public class MyorderPriceActivity extends Activity {
	private Button btnOrderDetail_price;// 修改总价
	private EditText price;// 修改价格
	private TextView tvTool_text;
	private ImageView ivTool_Back;
	private String orderid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.orderprice);
		// The intent must carry extras with orderid; the value is kept in a field so the submit
		// handler can pass it on.
		orderid = getIntent().getExtras().getString("orderid");// 订单编号
		price = (EditText) findViewById(R.id.price);
		tvTool_text = (TextView) findViewById(R.id.tvTool_text);
		ivTool_Back = (ImageView) findViewById(R.id.ivTool_Back);
		ivTool_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyorderPriceActivity.this.finish();
			}
		});
		tvTool_text.setText("修改总价");
		btnOrderDetail_price = (Button) findViewById(R.id.btnOrderDetail_price);
		btnOrderDetail_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any non-empty text is sent as typed; the price is not parsed or range-checked
				// here.
				if (!price.getText().toString().equals("")) {
					getorderchange(orderid);
				} else {
					Toast.makeText(getApplicationContext(), "请完善信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 提交修改后的总价
	 */
	public void getorderchange(String orderid) {
		SharedPreferences account = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		String userid = account.getString("user", "");
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		// The price is read again when the request is built, so it reflects the field's content at
		// submit time.
		rp.addBodyParameter("price", price.getText().toString());
		rp.addBodyParameter("oid", orderid);
		String url = URLUtils.Url + "border/change";
		http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(
							responseInfo.result.toString());
					System.out.println("responseInfo.result.toString()"
							+ responseInfo.result.toString());
					Gson gs = new Gson();
					// optString yields an empty string when the key is absent, so a missing or
					// empty error both count as success; for example {"error":"x"} shows the
					// failure toast.
					if (json.optString("error").equals("")) {
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
