/*
 * Lets the merchant fill in or edit a product's descriptive fields, then stores them in the static
 * addGoods entry and in the comDescribed preferences before closing with result code 103. The mode
 * extra picks the path: mode 1 requests a new serial for the shop named in the user preferences
 * and stamps the current time, and mode 2 fills every field from the intent extras of an existing
 * product. Both date labels open a PopupWindows calendar, and the shared date field holds the last
 * day clicked in either popup. On submit, comDescribedSaved reads the widgets back, so the label
 * text becomes the saved arrival and deadline.
 */
package ipd.zcalliance.merchants.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import ipd.zcalliance.merchants.entity.AddGoodsEntry;
import ipd.zcalliance.merchants.objectpojo.ComDescribedObj;
import ipd.zcalliance.merchants.utils.KCalendar;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 该页面功能：新建商品的描述或编辑现有商品的描述
 */
public class ShopDescribeZCActivity extends AppCompatActivity implements View.OnClickListener {

	private Toolbar toolbar;
	private ImageView ivBack;
	private TextView tvTitle;
	/**
	 * Belongs to PopupZhuCe only; the calendar popups are separate PopupWindows instances.
	 */
	private PopupWindow popup_chuanPic;
	private TextView com_num;//编号
	private TextView up_date;//更新日期
	private TextView startime;//上架期
	private EditText com_pack;//商品包装
	private EditText com_creat_address;//商品产地
	private EditText etcom_brand;
	private RadioButton rb_yes;
	private RadioButton rb_no;
	private EditText et_ctype;
	private EditText et_shelf;
	/**
	 * Start and end dates as yyyy-MM-dd text, set only in mode 2 from the second-based extras.
	 */
	private String deadtime;
	private String arrtime;
	private EditText et_depict;
	/**
	 * Last parsed serial response; its error field is empty on success and code holds the serial.
	 */
	private ComDescribedObj obj;
	private String store_name;
	private static final String ADDRESS = "user";
    private String store_id;
    /**
     * addGoods is static, so field values written by one instance of this page stay visible to the
     * next; serial and creat_time are set from the serial request in mode 1 and from the edited
     * product's extras in mode 2.
     */
    private static AddGoodsEntry addGoods = new AddGoodsEntry();//声明一个实体类全局变量
	private TextView startime2;//下架期
	private Button btn_com_post;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_describe);
        //实例化控件
		init();
        //将该活动添加到MyApp控制器中，管理起来
		MyApp.getInstance().addActivity(this);
	}

	//初始化当前页面控件和相关数据
	private void init() {
        //toolbar标签
		toolbar = (Toolbar) findViewById(R.id.tbToolBar);
		//该标签显示页面名称
		tvTitle = (TextView) findViewById(R.id.tvTool_text);
		//返回界面按钮
		ivBack = (ImageView) findViewById(R.id.ivTool_Back);
		//编号
		com_num = (TextView) findViewById(R.id.com_num);
		//更新日期
		up_date = (TextView) findViewById(R.id.up_date);
		//上架期
		startime = (TextView) findViewById(R.id.startime);
		startime.setOnClickListener(this);
		//下架期
		startime2 = (TextView) findViewById(R.id.startime2);
		// The end-date label has its own listener and passes target "2". The start label goes
		// through this activity's onClick with "1".
		startime2.setOnClickListener(new View.OnClickListener() {
            //弹框显示可选择的日期
			@Override
			public void onClick(View v) {
				PopupWindows p = new PopupWindows(ShopDescribeZCActivity.this, v,"2");
			}
		});
		//包装
		com_pack = (EditText) findViewById(R.id.com_pack);
		//产地
		com_creat_address = (EditText) findViewById(R.id.com_creat_address);
		//品牌
		etcom_brand = (EditText) findViewById(R.id.etcom_brand);
		//是否有机
		rb_yes = (RadioButton) findViewById(R.id.rb_yes);
		rb_no = (RadioButton) findViewById(R.id.rb_no);
		et_ctype = (EditText) findViewById(R.id.et_ctype);
		et_shelf = (EditText) findViewById(R.id.et_shelf);
		et_depict = (EditText) findViewById(R.id.et_depict);
		btn_com_post = (Button) findViewById(R.id.btn_com_post);
		//接收页面传来的数据
		Intent intent = getIntent();
		// With no extra the mode defaults to 1, so a new product is assumed. A value other than 1
		// or 2 leaves the title and fields unset.
		int mode = intent.getIntExtra("mode", 1);//获得从上一页传来的数据，判断是新建还是现有商品的编辑
		if (mode == 1) {
			toolbar.setTitle("");
			tvTitle.setText("商品描述");
			setSupportActionBar(toolbar);
			//如果是新建商品，则请求网络获取商品编号并显示更新日期
			queryShopMessage();
		} else if (mode == 2) {
			toolbar.setTitle("");
			tvTitle.setText("商品编辑");
			setSupportActionBar(toolbar);
			//如果是编辑商品，则直接显示传来的数据
			//编号
			com_num.setText(intent.getStringExtra("serial"));
			addGoods.serial = intent.getStringExtra("serial");
			//更新日期
			String time= intent.getStringExtra("creat_time");
			// The ParsePosition form of parse returns null instead of throwing when the text does
			// not match. The "" + prefix turns a missing extra into "null", which fails the parse
			// and yields a creat_time of 0.
			Date creat = new SimpleDateFormat("yyyy年MM月dd日").parse("" + time, new ParsePosition(0));
			addGoods.creat_time = creat != null ? creat.getTime() : 0L;
			String arrival  = intent.getStringExtra("arrival");
			String deadline  = intent.getStringExtra("deadline");
               // The extras hold seconds since the epoch as decimal text, and "0" means no date
               // was set. If either one is "0", both labels fall back to the placeholder.
               if(arrival.equals("0")||deadline.equals("0")){//如果上下架时间是“0”，则上下架时间显示默认
				   startime.setText("请选择");
				   startime2.setText("请选择");
			   }else {
				   //将该商品的上下架数据放入上下架时间选择控件上
				   long arrivaltime=  Long.parseLong(arrival);
				   long deadlineTime=  Long.parseLong(deadline);
				   // Shown in the same yyyy-MM-dd form the calendar produces, so a save without
				   // changes writes the same date text back.
				   arrtime =getDateToString(arrivaltime);
				   deadtime =getDateToString(deadlineTime);
				   startime.setText(arrtime);
				   startime2.setText(deadtime);
			   }
			Log.i("test","time:"+arrival+"  "+deadline);
			//显示更新时间
			up_date.setText(time);
			//商品包装
			com_pack.setText(intent.getStringExtra("norm"));
			//显示商品产地
			com_creat_address.setText(intent.getStringExtra("origin"));
			//商品品牌
			etcom_brand.setText(intent.getStringExtra("brand"));
            //是否有机
			int rb = intent.getIntExtra("organic", 0);
			Log.i("test","选择："+rb);
			// Only 1 and 0 are mapped, so any other value leaves both buttons unchecked.
			if(rb==1){//如果为1，则是
				rb_yes.setChecked(true);
			}else if(rb==0){//如果为0则否
				rb_no.setChecked(true);
			}
			//保存环境
			et_ctype.setText(intent.getStringExtra("storage"));
			//货架期
			et_shelf.setText(intent.getStringExtra("shelf"));
			//描述
			et_depict.setText(intent.getStringExtra("depict"));
		}
		 //返回按钮监听器
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//提交按钮监听器
		btn_com_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用保存商品信息方法
				comDescribedSaved();
				// The result intent carries no extras. The entered values reach the caller through
				// addGoods and the comDescribed preferences written by comDescribedSaved just
				// above.
				Log.i("test","商品描述："+addGoods.toString());
                //创建intent
				Intent in = new Intent(ShopDescribeZCActivity.this,ReleaseCommodityActivity.class);
				//设置resultCode=103
				setResult(103,in);
				//关闭当前页面
				finish();
			}
		});
	}

	//将时间long数据（秒）转换为String类型
	public static String getDateToString(long time) {
		// The input is in seconds, so it is scaled to milliseconds before formatting. For example,
		// 86400 becomes 86400000 ms, one day after the epoch. Formatting uses the default time
		// zone.
		Date d = new Date(time * 1000);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}

	//请求网络获取商品编号
	public void requestNet(String store_id, String store_name) {
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		//向地址传递数据参数store_id和store_name
		rp.addBodyParameter("store_id",store_id);
		rp.addBodyParameter("store_name",store_name);
		// The shop id and name are posted as form body parameters to the serial endpoint under
		// URLUtils.Url.
		String url = URLUtils.Url + "addpchips/serial";
		//进行post请求
		http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//请求成功
				Gson gson = new Gson();
				// This callback runs on the main thread, which is why the views below can be
				// updated directly.
				obj = gson.fromJson(responseInfo.result, ComDescribedObj.class);
				Log.i("test", "..." + obj.toString());
				//如果未返回错误
				if (obj.error.equals("")) {
					//商品编号
					com_num.setText(obj.code.toString());
					// The serial shown and the one saved are the same code value, so a later
					// submit sends what the user saw.
					addGoods.serial = obj.code;
					//更新日期
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					Log.i("test","时间戳。。"+System.currentTimeMillis());
					// The stored creat_time is in milliseconds, while the label shows only the
					// year, month and day.
					long currentTime = System.currentTimeMillis();
					addGoods.creat_time = currentTime;
					String   formatted =   formatter.format(curDate);
					up_date.setText(formatted);
				} else {
					// On a server error no serial is stored, so addGoods keeps whatever serial it
					// held before.
					Toast.makeText(getApplicationContext(), obj.error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				//请求失败
				Toast.makeText(getApplicationContext(), "没有获取到商品编号", Toast.LENGTH_SHORT).show();
			}
		});

	}

	//获取当前用户的店铺信息
	public void queryShopMessage() {
		//通过共享性偏好获取存储的商家店铺名称，键名为store_name
		store_name = this.getSharedPreferences(ADDRESS, MODE_PRIVATE).getString("store_name", "");
		Log.i("test", "店铺名：" + store_name);
		//通过共享性偏好获取存储的商家店铺ID，键名为user
		store_id = this.getSharedPreferences(ADDRESS, MODE_PRIVATE).getString("user", "");
		Log.i("test","店铺id："+store_id);
		//调用请求网络
		requestNet(store_id, store_name);
	}

   //保存商品信息
	public void comDescribedSaved(){
		//保存包装
		addGoods.pack= com_pack.getText().toString();
		//保存产地
		addGoods.creat_address = com_creat_address.getText().toString();
		//商品品牌
		addGoods.brand = etcom_brand.getText().toString();
       //是否有机
		if(rb_yes.isChecked()){//选中则为1
			addGoods.organic = 1;
		}else if(rb_no.isChecked()){//否则为0
			addGoods.organic = 0;
		}
		//保存环境
		addGoods.ctype = et_ctype.getText().toString();
		//货架期
		addGoods.shelf =et_shelf.getText().toString();
		//描述
		addGoods.depict = et_depict.getText().toString();
		//上架期
		addGoods.arrival= startime.getText().toString().replace("请选择", "");
		// Each label shows the placeholder 请选择 until a date is chosen. The replace turns an
		// unpicked date into an empty string rather than the placeholder.
		addGoods.deadline = startime2.getText().toString().replace("请选择", "");
		//获取名为comDescribed的共享性偏好
		SharedPreferences shared = getSharedPreferences("comDescribed",MODE_PRIVATE);
		//创建编辑器对象
		SharedPreferences.Editor edit = shared.edit();
		//保存相关数据
		edit.putString("serial",addGoods.serial);
		edit.putLong("creat_time", addGoods.creat_time);
		edit.putString("pack",addGoods.pack);
		edit.putString("creat_address",addGoods.creat_address);
		edit.putString("brand",addGoods.brand);
		edit.putInt("organic",addGoods.organic);
		edit.putString("ctype",addGoods.ctype);
		edit.putString("shelf",addGoods.shelf);
		edit.putString("depict",addGoods.depict);
		edit.putString("arrival",addGoods.arrival);
		edit.putString("deadline",addGoods.deadline);
		//提交更改
		edit.commit();
	}

	//弹出框方法
	private void PopupZhuCe() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shangchuanpic, null);
		TextView popup_sctext = (TextView) view.findViewById(R.id.textView12);
		popup_sctext.setText("正在请求数据，请稍后");
		view.setFocusableInTouchMode(true);
		popup_chuanPic = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
		popup_chuanPic.showAtLocation(view, Gravity.CENTER, 0, 0);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popup_chuanPic.dismiss();
					return true;
				}
				return false;
			}
		});

	}

	//点击事件处理
	@Override
	public void onClick(View v) {
		// Only the start-date label is registered with this listener.
		switch (v.getId()) {
			case R.id.startime://上架期
				PopupWindows p = new PopupWindows(ShopDescribeZCActivity.this, v,"1");
				break;
		}
	}

   //声明日期
	String date = null;

	/**
	 * PopupWindows类，日历的弹框的视图创建类
	 * 在这里，将选中的上架或下架时间显示
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The popup shows itself as soon as it is constructed, so callers only need to create it.
		 * The target is "1" for the start label, and any other value means the end label.
		 */
		public PopupWindows(Context mContext, View parent, final String target) {
			//加载布局文件
			View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
			//处理视图的动画
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_1));
			//设置popupwindow的宽度和高度
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			//设置弹框的背景
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			//设置弹框显示位置
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			//弹框标签控件声明
			final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
			//日历控件
			final KCalendar calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
			//确认按钮
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
            //设置显示标签的信息
			popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

			//如果日期不为空,则日历初始化到这个日期为止
			if (date != null) {
				// The date text is year-month-day. The year is the text before the first dash and
				// the month is the text between the first and last dash, so a middle part 07
				// parses to 7.
				int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
				int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + month + "月");
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date, R.mipmap.calendar_date_focused);
			}
			//这里用集合填写标记的时间
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");
			list.add("2014-04-02");
			calendar.addMarks(list, 0);

			//监听所选中的日期
			calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
				//具体事件实现
				@Override
				public void onCalendarClick(int row, int col, String dateFormat) {
					// The grid also shows days from the neighbouring months. Clicking one of those
					// pages the calendar instead of selecting it. For example, with January shown,
					// a click on a December day gives 1 - 12 = -11 and pages back.
					int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
					//对日期进行操作
					if (calendar.getCalendarMonth() - month == 1//跨年跳转
							|| calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();

					} else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
							|| month - calendar.getCalendarMonth() == -11) {
						calendar.nextMonth();
					} else {
							calendar.removeAllBgColor();
							calendar.setCalendarDayBgColor(dateFormat, R.mipmap.calendar_date_focused);
							// The same date field serves both popups, so opening the end picker
							// starts at the day last picked for the start.
							date = dateFormat;//最后返回给全局 date ，便于储存选中的日期
					}
				}
			});

			//显示年越月份索引
			calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
				@Override
				public void onCalendarDateChanged(int year, int month) {
					// This keeps the header in step when the arrows or adjacent-month clicks
					// change the month.
					popupwindow_calendar_month.setText(year + "年" + month + "月");
				}
			});

			//点击监听

			//左
			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calendar.lastMonth();

				}
			});

			//右
			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calendar.nextMonth();
				}
			});


			//提交
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//将选中的时间写入textView
					PopupWindows.this.dismiss();
					// The text written is date as it stands. If no day was clicked in this popup,
					// that is the day from an earlier one, or null.
					if(target.equals("1")){//如果时上架日期，则设置给上架日期的标签
						startime.setText(date);
					}else{//否则设置给下架的日期的标签
						startime2.setText(date);
					}

				}
			});
		}
	}
}
