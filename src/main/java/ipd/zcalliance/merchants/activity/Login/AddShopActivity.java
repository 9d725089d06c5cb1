/*
 * Collects a merchant's shop registration and posts it to the server. Most inputs flow into the
 * shared zhuCe record: the market comes back from SearchActivity (request 100), the type from a
 * bottom dialog, the area from a CityPicker dialog, document results from SendInformationActivity
 * (request 200), and the text fields are read at submit time. Submit runs panduanCanShu first and
 * only calls clickBtnPost when every check passes. clickBtnPost POSTs a form to buser/register.
 * When the response's error field is empty, savaPersonData writes zhuCe to SharedPreferences and
 * the screen hands over to LoginActivity.
 */
package ipd.zcalliance.merchants.activity.Login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import ipd.zcalliance.merchants.entity.MarketInfo;
import ipd.zcalliance.merchants.entity.RegisterObj;
import ipd.zcalliance.merchants.entity.Telphone;
import ipd.zcalliance.merchants.objectpojo.AddShopObjForJson;
import ipd.zcalliance.merchants.utils.URLUtils;
import ipd.zcalliance.merchants.view.CityPicker;

import java.util.ArrayList;

/**
 * 添加店铺信息的界面
 */
public class AddShopActivity extends AppCompatActivity implements View.OnClickListener{
	private Toolbar toolbar;
	private TextView tvTitle;
	private ImageView ivBack;

	private RelativeLayout rlShop;
	private RelativeLayout rlType;
	private RelativeLayout rlArea;
	private RelativeLayout rlInformation;
	private TextView tvShop;
	private TextView tvType;
	private TextView tvArea;
	private TextView tvInformation;

	private Button btnSubmit;//提交按钮

	//控件初始化
	private EditText etShopName;//店铺名称
	private EditText etName;//法人姓名
	private EditText etShopAddress;//店铺地址
	private EditText etIdCard;//法人身份证号
	private EditText etMobile;//联系人电话

	/**
	 * Shared registration record, filled by onClick, onActivityResult, the city dialog and
	 * addListener. panduanCanShu validates it and savaPersonData persists it.
	 */
	private RegisterObj zhuCe = new RegisterObj();

	/**
	 * Reused for both the launching intent and the outgoing ones. init reads the "telNum" and
	 * "pwd" extras before any click can overwrite it.
	 */
	private Intent intent;

	/**
	 * Kept as a field so addListener can dismiss the dialog after a choice.
	 */
	private Dialog TypeDialog;//Type的Dialog
	/**
	 * The screen size sizes the bottom dialogs as full width and a fraction of the height.
	 */
	private int mScreenWidth;//屏幕宽度
	private int mScreenHeight;//屏幕高度

	//图片参数
	private String idCard;//身份证
	/**
	 * The card strings arrive from a result with code 101 and are posted as card0 to card5.
	 */
	private String shouChi;//手持
	private String zhiZhao;//执照
	private String dengji;//等级
	private String xuke;//许可证
	private String code;//组织好的代码

	/**
	 * Set from the request-100 result. panduanCanShu also compares it with tvShop's text to decide
	 * whether a market was chosen.
	 */
	private String shop;//市场名字
	private String area;//所在区域
	/**
	 * Posted as "mid" and saved under "mid".
	 */
	private String mid;//区域id

	/**
	 * Server code for the market type chosen in addListener: 3, 1 or 2.
	 */
	private String typeId;//上传的内容

	/**
	 * Posted as text through String.valueOf, so 0.0 is sent as "0.0".
	 */
	private double latitude;//纬度
	private double longitude;//经度

	private Message message;

	/**
	 * Sent as the "mobile" form field instead of the contact number typed into etMobile.
	 */
	private String username;//注册的手机号
	private String pwd;//注册的密码

	private Telphone tel;
	private String telNum;
	private MarketInfo m;
	/**
	 * Parsed reply from buser/register. savaPersonData's thread reads user.id from it.
	 */
	private AddShopObjForJson addShop;

	private String mobile;

	private String type1;//市场类型
	private String tempcoor = "gcj02";// 坐标系

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shop);
		// Views and listeners must exist before the activity is registered with MyApp.
		init();
		MyApp.getInstance().addActivity(this);
	}

	/**
	 * 所有控件的初始化
	 */
	private void init(){
		toolbar = (Toolbar) findViewById(R.id.tbToolBar);
		tvTitle = (TextView) findViewById(R.id.tvTool_text);
		ivBack = (ImageView) findViewById(R.id.ivTool_Back);

		rlShop = (RelativeLayout) findViewById(R.id.rlAdd_shop);
		rlType = (RelativeLayout) findViewById(R.id.rlAdd_type);
		rlArea = (RelativeLayout) findViewById(R.id.rlAdd_Area);
		rlInformation = (RelativeLayout) findViewById(R.id.rlAdd_Information);

		tvShop = (TextView) findViewById(R.id.tvAdd_Shop);
		tvType = (TextView) findViewById(R.id.tvAdd_type);
		tvArea = (TextView) findViewById(R.id.tvAdd_Area);
		tvInformation = (TextView) findViewById(R.id.tvAdd_Information);

		etShopName = (EditText) findViewById(R.id.etAdd_ShopName);
		etName = (EditText) findViewById(R.id.etAdd_Name);
		etShopAddress = (EditText) findViewById(R.id.etAdd_ShopAddress);
		etIdCard = (EditText) findViewById(R.id.etAdd_IdCard);
		etMobile = (EditText) findViewById(R.id.etAdd_Mobile);

		btnSubmit = (Button) findViewById(R.id.btnAddShop_Submit);

		mScreenWidth = MyApp.getInstance().getScreenWidth();//获取屏幕宽度
		mScreenHeight = MyApp.getInstance().getScreenHeight();//获取屏幕高度

		//对toolbar的操作
		toolbar.setTitle("");
		tvTitle.setText("添加店铺基本信息");
		setSupportActionBar(toolbar);

		intent = getIntent();
		username = intent.getStringExtra("telNum");//获取注册的手机号
		zhuCe.username = username;//添加到保存的数据中

		pwd = intent.getStringExtra("pwd");//获取注册的密码
		zhuCe.pwd = pwd;

		ivBack.setOnClickListener(this);

		rlShop.setOnClickListener(this);
		rlType.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		rlInformation.setOnClickListener(this);

		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rlAdd_shop://所在市场
				// Request code 100 is matched in onActivityResult to read back "shop" and "mid".
				intent = new Intent(this,SearchActivity.class);
				startActivityForResult(intent,100);
				break;
			case R.id.rlAdd_type://市场类别
				showType();
				break;
			case R.id.rlAdd_Area://所在区域
				showCity();
				break;
			case R.id.rlAdd_Information://发送相关证件
				intent = new Intent(this,SendInformationActivity.class);
				startActivityForResult(intent,200);
				break;
			case R.id.btnAddShop_Submit://提交按钮
				// The typed values are copied into zhuCe before validation because panduanCanShu
				// checks most fields on zhuCe, not on the views.
				String name = etShopName.getText().toString();//店铺名称
				zhuCe.shopName = name;

				String address = etShopAddress.getText().toString();
				zhuCe.address = address;

				String NamePerson = etName.getText().toString();//联系人姓名
				zhuCe.namePerson = NamePerson;

				String IdCard = etIdCard.getText().toString();
				zhuCe.idCard = IdCard;

				mobile = etMobile.getText().toString();
				zhuCe.telNum = mobile;

				if (panduanCanShu()){
					clickBtnPost();//提交按钮
				}
				break;
			case R.id.ivTool_Back:
				finish();
				break;
			default:
				break;

		}
	}

	/**
	 * Created without a Looper, so it runs on the thread that built the activity. Message what=1
	 * shows the current shop value in tvShop.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what){
				case 1://跟新市场名字
					tvShop.setText(shop);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 市场类型
	 */
	private void showType(){
		View view = LayoutInflater.from(this).inflate(R.layout.view_add_shop_type, null, false);

		TypeDialog = new Dialog(this, R.style.about_dialog);
		TypeDialog.setContentView(view);

		Window dialogWindow = TypeDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = mScreenWidth;
		// The dialog is 20% of the screen height, e.g. 1920 px gives (int)(384.0) = 384.
		lp.height = (int) (mScreenHeight * 0.2);

		dialogWindow.setWindowAnimations(R.style.dialog_anim_fade_out);
		dialogWindow.setAttributes(lp);

		TypeDialog.setCanceledOnTouchOutside(true);
		TypeDialog.show();

		//初始化布局控件
		LinearLayout ly_v1 = (LinearLayout) view.findViewById(R.id.lyView_Add_v1);//连锁超市
		LinearLayout ly_v2 = (LinearLayout) view.findViewById(R.id.lyView_Add_v2);//产地市场
		LinearLayout ly_v3 = (LinearLayout) view.findViewById(R.id.lyView_Add_v3);//美食外卖
		// Each row passes its index to addListener, which maps 1, 2 and 3 to a label and a typeId.
		ly_v1.setOnClickListener(new addListener(1));
		ly_v2.setOnClickListener(new addListener(2));
		ly_v3.setOnClickListener(new addListener(3));
	}

	/**
	 * 城市选择
	 */
	private void showCity(){
		View view = LayoutInflater.from(this).inflate(R.layout.view_city, null, false);

		final Dialog dialog = new Dialog(this, R.style.about_dialog);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = mScreenWidth;
		// The dialog is 30% of the screen height, e.g. 1920 px gives 576.
		lp.height = (int) (mScreenHeight * 0.3);

		dialogWindow.setWindowAnimations(R.style.dialog_anim_fade_out);
		dialogWindow.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		//初始化布局控件
		TextView tvConfirm = (TextView) view.findViewById(R.id.tvText_confirm);
		TextView tvCancel = (TextView) view.findViewById(R.id.tvText_cancel);
		final CityPicker cityPicker = (CityPicker) view.findViewById(R.id.cpCity);

		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three parts are joined with no separator, e.g. "A", "B", "C" gives "ABC".
				// zhuCe.area is then taken back from the view's text.
				ArrayList<String> list = cityPicker.getSelect();//得到的是列表，第一个是省，第二个市，第三个区
				area = list.get(0) + list.get(1) + list.get(2);//所在地区
				tvArea.setText(area);
				zhuCe.area = tvArea.getText().toString();
				cityPicker.getSelectZip();//获取选择的区域zip的code值
				dialog.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result (for example backing out of a child screen) leaves every field as it was.
		if(data != null){
			//页面信息回馈
			if(resultCode == 101){
				idCard = data.getStringExtra("card0");
				shouChi = data.getStringExtra("card1");

				zhiZhao = data.getStringExtra("card2");
				dengji = data.getStringExtra("card3");
				xuke = data.getStringExtra("card4");
				code = data.getStringExtra("card5");

				zhuCe.card0 = idCard;
				zhuCe.card1 = shouChi;
				zhuCe.card2 = zhiZhao;
				zhuCe.card3 = dengji;
				zhuCe.card4 = xuke;
				zhuCe.card5 = code;
				zhuCe.idCardName = data.getStringExtra("idCardName");

				zhuCe.license = data.getStringExtra("zhiZhao");

				zhuCe.shouChi = data.getStringExtra("shouChi");
				zhuCe.dengji = data.getStringExtra("dengji");
				zhuCe.xuke = data.getStringExtra("xuke");
				zhuCe.codeCard = data.getStringExtra("code");
			}

			// A request-200 result marks the documents as uploaded whenever data is present,
			// whatever the result code.
			switch (requestCode){
				case 100://店铺信息回馈
					shop = data.getStringExtra("shop");
					mid = data.getStringExtra("mid");
					zhuCe.mid = mid;
					zhuCe.market = shop;

					// The market name reaches tvShop through mHandler instead of being set
					// directly here.
					message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
					break;
				case 200:
					tvInformation.setText("已上传");
					break;
				default:
					break;
			}
		}
	}


	/**
	 * 提交注册得到的所有内容
	 */
	public void clickBtnPost(){
		String type = typeId;
		String name = etShopName.getText().toString();
		// Spaces are stripped from the area text, e.g. "A B C" becomes "ABC", and the result is
		// posted as "rid".
		String rid = tvArea.getText().toString().replace(" ","");
		Log.i("test","区域："+rid);
		String address = etShopAddress.getText().toString();
		String real = etName.getText().toString();
		String idcard = etIdCard.getText().toString();
		String passwd = pwd;
		String card0 = idCard;
		String card1 = shouChi;
		String card2 = zhiZhao;
		String card3 = dengji;
		String card4 = xuke;
		String card5 = code;

		//向服务器添加数据
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();

		rp.addBodyParameter("mid", mid);
		rp.addBodyParameter("type", type);
		rp.addBodyParameter("name", name);
		rp.addBodyParameter("rid", rid);
		rp.addBodyParameter("address", address);
		rp.addBodyParameter("real", real);

		rp.addBodyParameter("idcard", idcard);
		// The registered phone number from the launching intent is sent here, not etMobile's text.
		rp.addBodyParameter("mobile", username);
		rp.addBodyParameter("passwd", passwd);

		rp.addBodyParameter("card0", card0);
		rp.addBodyParameter("card1", card1);
		rp.addBodyParameter("card2", card2);
		rp.addBodyParameter("card3", card3);
		rp.addBodyParameter("card4", card4);
		rp.addBodyParameter("card5", card5);

		Log.i("test","..经度："+latitude);
		rp.addBodyParameter("latitude", String.valueOf(latitude));
		Log.i("test", "..wei度：" + longitude);
		rp.addBodyParameter("longitude", String.valueOf(longitude));

		String url = URLUtils.Url+"buser/register";
		http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("test","结果："+responseInfo.result.toString());

				Gson gson = new Gson();
				// Gson maps the body onto AddShopObjForJson. The error field then decides success
				// or failure.
				addShop = gson.fromJson(responseInfo.result, AddShopObjForJson.class);
				Log.i("test","网络获取的数据："+ addShop.toString());

				// A non-empty error shows the server's message and keeps the user on this screen
				// to correct and resubmit.
				if(!(addShop.error).equals("")){
					Toast.makeText(getApplicationContext(),addShop.error,Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(),"提交成功", Toast.LENGTH_SHORT).show();
					// Saving is started before finish() and runs on its own thread, reading
					// addShop and zhuCe after the activity closes.
					savaPersonData();//将已注册的信息保存到本地

					intent = new Intent(AddShopActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Only a toast is shown on a network failure. No state changes, so submit can be
				// pressed again.
				Toast.makeText(getApplicationContext(), "失败了...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 判断所有的参数是否都已经填写
	 */
	private boolean panduanCanShu(){
		// The checks run in this order and only the first failing one shows a toast. The method
		// returns false unless every check passes. The market counts as chosen once the handler
		// has copied shop into tvShop.
		if(!(tvShop.getText()).equals(shop)){
			Toast.makeText(getApplicationContext(),"请选择所在市场",Toast.LENGTH_SHORT).show();
		}else if(zhuCe.marketType == null){
			Toast.makeText(getApplicationContext(),"请选择市场类型",Toast.LENGTH_SHORT).show();
		}else if(zhuCe.shopName.equals("")){
			Toast.makeText(getApplicationContext(),"请输入店铺名称",Toast.LENGTH_SHORT).show();
		}else if(zhuCe.area == null){
			Toast.makeText(getApplicationContext(),"请选择所在区域",Toast.LENGTH_SHORT).show();
		}else if(zhuCe.address.equals("")){
			Toast.makeText(getApplicationContext(),"请输入店铺地址",Toast.LENGTH_SHORT).show();
		}else if(zhuCe.namePerson.equals("")){
			Toast.makeText(getApplicationContext(),"请输入法人姓名",Toast.LENGTH_SHORT).show();
		}else if(zhuCe.idCard.equals("")){
			Toast.makeText(getApplicationContext(),"请输入法人身份证号",Toast.LENGTH_SHORT).show();
		}else if(etIdCard.length() != 15 && etIdCard.length() != 18){
			Toast.makeText(getApplicationContext(),"请输入正确的身份证格式",Toast.LENGTH_SHORT).show();
		}else if(etMobile.length() == 0){
			Toast.makeText(getApplicationContext(),"请输入联系人号码",Toast.LENGTH_SHORT).show();
		}else if (etMobile.length() != 11){
			Toast.makeText(getApplicationContext(),"号码格式不正确",Toast.LENGTH_SHORT).show();
		}else if(zhuCe.card0 == null){
			Toast.makeText(getApplicationContext(),"请上传相关证件",Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}

	/**
	 * 将信息保存到本地
	 */
	protected void savaPersonData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses a private preferences file with an empty name. commit() writes
				// synchronously, which is why this runs off the main thread.
				SharedPreferences preference = AddShopActivity.this.getSharedPreferences("", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preference.edit();
				// store_id comes from the server's reply. The other keys copy zhuCe field for
				// field.
				edit.putString("store_id", addShop.user.id);

				edit.putString("mid",zhuCe.mid);
				Log.i("test","提交的区域:"+zhuCe.mid);
				edit.putString("username",zhuCe.username);
				edit.putString("market",zhuCe.market);
				edit.putString("marketType",zhuCe.marketType);
				edit.putString("shopName",zhuCe.shopName);
				edit.putString("area",zhuCe.area);
				edit.putString("address",zhuCe.address);
				edit.putString("namePerson",zhuCe.namePerson);
				edit.putString("idCard",zhuCe.idCard);
				edit.putString("telNum",zhuCe.telNum);
				edit.putString("idCardName",zhuCe.idCardName);
				edit.putString("shouChi",zhuCe.shouChi);
				edit.putString("license",zhuCe.license);
				edit.putString("dengji",zhuCe.dengji);
				edit.putString("xuke",zhuCe.xuke);
				edit.putString("codeCard",zhuCe.codeCard);
				edit.putString("card0",zhuCe.card0);
				edit.putString("card1",zhuCe.card1);
				edit.putString("card2",zhuCe.card2);
				edit.putString("card3",zhuCe.card3);
				edit.putString("card4",zhuCe.card4);
				edit.putString("card5",zhuCe.card5);
				edit.commit();
			}
		}).start();
	}


	/**
	 * 监听
	 */
	private class addListener implements View.OnClickListener{
		/**
		 * The index picks the label and typeId. Any value outside 1 to 3 leaves type1 unchanged,
		 * so tvType keeps showing the previous choice.
		 */
		public int index = 0;
		public addListener(int type){
			this.index = type;
		}


		@Override
		public void onClick(View v) {
			switch (index){
				case 1:
					type1 = "连锁超市";
					typeId = "3";
					zhuCe.marketType = type1;
					break;
				case 2:
					type1 = "产地市场";
					typeId = "1";
					zhuCe.marketType = type1;
					break;
				case 3:
					type1 = "美食外卖";
					typeId = "2";
					zhuCe.marketType = type1;
					break;
				default:
					break;
			}
			// The dialog closes after any tap, then tvType shows the chosen label.
			TypeDialog.dismiss();
			tvType.setText(type1);
		}
	}
}
