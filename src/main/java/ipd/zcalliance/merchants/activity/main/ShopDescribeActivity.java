/*
 * Edits a product's descriptive details and hands them back to the releasing screen. The "mode"
 * extra picks the start state. Mode 1, the default, reads store id and name from the "user"
 * preferences and asks the server for a new serial; on success the serial and today's date are
 * shown and stored. Mode 2 fills the form from the intent extras of an existing product. The post
 * button copies the form into the static addGoods and writes it to the "comDescribed" preferences,
 * then finishes with result code 103. Both date fields are filled through PopupWindows calendars,
 * which share the date field.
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

public class ShopDescribeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView ivBack;
    private TextView tvTitle;
    private PopupWindow popup_chuanPic;
    private ComDescribedObj obj;
    private String store_id;
    private String store_name;
    private TextView com_num;
    private TextView up_date;
    private EditText com_pack;
    private EditText com_creat_address;
    private EditText etcom_brand;
    private RadioButton rb_yes;
    private RadioButton rb_no;
    private EditText et_ctype;
    private EditText et_shelf;
    private EditText et_depict;
    private Button btn_com_post;
    /**
     * Static, so the values outlive this activity instance. Any field not set during a visit keeps
     * its value from an earlier visit within the same process; each mode sets serial and
     * creat_time itself.
     */
    private static AddGoodsEntry addGoods = new AddGoodsEntry();
    private static final String ADDRESS = "user";
    private TextView startime;
    private TextView startime2;
    /**
     * Last day picked in any calendar popup, in the calendar's "year-month-day" text form; null
     * until a day is clicked. Each new popup opens on this day, whichever field it belongs to.
     */
    String date = null;
    RelativeLayout daohuo,daohuo2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_descri);
        daohuo = (RelativeLayout) findViewById(R.id.daohuo);
        daohuo2 = (RelativeLayout) findViewById(R.id.daohuo2);
        // Both rows start hidden, and nothing in this class shows them again.
        daohuo.setVisibility(View.GONE);
        daohuo2.setVisibility(View.GONE);
        init();
        MyApp.getInstance().addActivity(this);
    }

    private void init(){
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);

        com_num = (TextView) findViewById(R.id.com_num);
        up_date = (TextView) findViewById(R.id.up_date);

        startime = (TextView) findViewById(R.id.startime);
        startime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" makes the popup write its chosen date into startime; any other value writes
                // into startime2.
                new PopupWindows(ShopDescribeActivity.this, v,"1");
            }
        });
        startime2 = (TextView) findViewById(R.id.startime2);
        startime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupWindows(ShopDescribeActivity.this, v,"2");
            }
        });

        com_pack = (EditText) findViewById(R.id.com_pack);
        com_creat_address = (EditText) findViewById(R.id.com_creat_address);
        etcom_brand = (EditText) findViewById(R.id.etcom_brand);

        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);

        et_ctype = (EditText) findViewById(R.id.et_ctype);
        et_shelf = (EditText) findViewById(R.id.et_shelf);
        et_depict = (EditText) findViewById(R.id.et_depict);

        btn_com_post = (Button) findViewById(R.id.btn_com_post);

        Intent intent = getIntent();
        // With no "mode" extra the screen behaves as mode 1 and fetches a new serial. Modes other
        // than 1 or 2 only set up the back and post buttons.
        int mode = intent.getIntExtra("mode", 1);

        if (mode == 1){
            toolbar.setTitle("");
            tvTitle.setText("商品描述");
            setSupportActionBar(toolbar);

            queryShopMessage();

        }else if (mode == 2){
            toolbar.setTitle("");
            tvTitle.setText("商品编辑");
            setSupportActionBar(toolbar);

            com_num.setText(intent.getStringExtra("serial"));
            String time = intent.getStringExtra("creat_time");
            Log.i("test","time:"+time);
            up_date.setText(time);
            // The product's own serial and creation time are saved, read back from the date
            // shown in the same pattern as a new product's.
            addGoods.serial = intent.getStringExtra("serial");
            // Parsing with a ParsePosition returns null instead of throwing on a mismatch. A null
            // extra becomes the text "null", fails to parse, and leaves creat_time at 0. A
            // matching date becomes the local midnight of that day in milliseconds.
            Date creat = new SimpleDateFormat("yyyy年MM月dd日").parse("" + time, new ParsePosition(0));
            addGoods.creat_time = creat != null ? creat.getTime() : 0L;
            com_pack.setText(intent.getStringExtra("norm"));
            com_creat_address.setText(intent.getStringExtra("origin"));
            etcom_brand.setText(intent.getStringExtra("brand"));
            // A missing "organic" extra defaults to 0 and checks "no". Any value other than 0 or 1
            // leaves both buttons unchecked.
            int rb = intent.getIntExtra("organic",0);
            Log.i("test","选择："+rb);
            if (rb == 1){
                rb_yes.setChecked(true);
            }else if (rb == 0){
                rb_no.setChecked(true);
            }
            et_ctype.setText(intent.getStringExtra("storage"));
            et_shelf.setText(intent.getStringExtra("shelf"));
            et_depict.setText(intent.getStringExtra("depict"));
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_com_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields must be saved before finishing. The returned intent carries no
                // extras, so the values reach the next screen only through addGoods and the
                // "comDescribed" preferences.
                comDescribedSaved();
                Log.i("test","商品描述："+addGoods.toString());
                Intent in = new Intent(ShopDescribeActivity.this, ReleaseCommodityActivity.class);
                setResult(103,in);
                finish();
            }
        });

    }

    /**
     * Requests a new product serial for the given store. The response is mapped to
     * ComDescribedObj, and an empty error string counts as success.
     */
    public void requestNet(String store_id,String store_name){
        HttpUtils http = new HttpUtils();

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("store_id",store_id);
        rp.addBodyParameter("store_name",store_name);
        String url = URLUtils.Url+"addgoods/serial";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson =new Gson();
                obj = gson.fromJson(responseInfo.result,ComDescribedObj.class);
                Log.i("test","..."+obj.toString());
                if (obj.error.equals("")){
                    com_num.setText(obj.code.toString());
                    // The new serial and the current time in milliseconds become the product's
                    // identity. The screen shows the same moment formatted to year, month and day.
                    addGoods.serial = obj.code;
                    SimpleDateFormat formatter   =   new   SimpleDateFormat  ("yyyy年MM月dd日");
                    Date curDate  =   new  Date(System.currentTimeMillis());
                    Log.i("test","时间戳。。"+System.currentTimeMillis());
                    long currentTime = System.currentTimeMillis();
                    addGoods.creat_time = currentTime;
                    String dateText = formatter.format(curDate);
                    up_date.setText(dateText);

                }else {
                    // The server's error text is shown as is, and the serial and date fields stay
                    // unchanged.
                    Toast.makeText(getApplicationContext(),obj.error,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(),"没有获取到商品编号",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void queryShopMessage(){
        SharedPreferences shared = getSharedPreferences(
                ADDRESS, MODE_PRIVATE);

        // Both values come from the same "user" preferences file. Missing keys are sent to the
        // server as empty strings.
        store_name = shared.getString("store_name", "");
        Log.i("test","店铺名："+store_name);

        SharedPreferences sharedid = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        store_id = sharedid.getString("user","");
        Log.i("test","店铺id："+store_id);

        requestNet(store_id, store_name);
    }

    /**
     * Copies every form field into the static addGoods and mirrors them, with serial and
     * creat_time, into the "comDescribed" preferences.
     */
    public void comDescribedSaved(){
        addGoods.pack = com_pack.getText().toString();
        addGoods.creat_address = com_creat_address.getText().toString();
        addGoods.brand = etcom_brand.getText().toString();
        // If neither radio button is checked, organic keeps whatever value addGoods already had.
        if (rb_yes.isChecked()){
            addGoods.organic = 1;
        }else if (rb_no.isChecked()){
            addGoods.organic = 0;
        }
        addGoods.ctype = et_ctype.getText().toString();
        addGoods.shelf = et_shelf.getText().toString();
        addGoods.depict = et_depict.getText().toString();
        // The two dates are stored as the text shown in their fields, not as timestamps.
        addGoods.arrival = startime.getText().toString();
        addGoods.deadline = startime2.getText().toString();

        SharedPreferences shared = getSharedPreferences(
                "comDescribed", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("serial", addGoods.serial);
        edit.putLong("creat_time",addGoods.creat_time);
        edit.putString("pack", addGoods.pack);
        edit.putString("creat_address",addGoods.creat_address);
        edit.putString("brand", addGoods.brand);
        edit.putInt("organic",addGoods.organic);
        edit.putString("ctype",addGoods.ctype);
        edit.putString("shelf",addGoods.shelf);
        edit.putString("depict",addGoods.depict);
        edit.putString("arrival",addGoods.arrival);
        edit.putString("deadline",addGoods.deadline);

        // commit writes synchronously, so the preferences are on disk before the activity
        // finishes.
        edit.commit();
    }


    private void PopupZhuCe(){
        final View view = LayoutInflater.from(ShopDescribeActivity.this).inflate(
                R.layout.popupwindow_shangchuanpic, null);
        TextView textView = (TextView)view.findViewById(R.id.textView12);
        textView.setText("正在请求数据，请稍后");
        view.setFocusableInTouchMode(true);
        popup_chuanPic = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup_chuanPic.showAtLocation(view, Gravity.CENTER, 0, 0);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isKey = false;
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    popup_chuanPic.dismiss();
                    isKey = true;
                }
                return isKey;
            }
        });
    }

    /**
     * Calendar popup that shows itself as soon as it is built. Its confirm button copies the
     * shared date into the field chosen by which.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent,final String which) {

            View view = View
                    .inflate(mContext, R.layout.popupwindow_calendar, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_1));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Giving the window a background, together with focusable and outside-touchable, lets
            // a touch outside the calendar or the back key dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            final TextView popupwindow_calendar_month = (TextView) view
                    .findViewById(R.id.popupwindow_calendar_month);
            final KCalendar calendar = (KCalendar) view
                    .findViewById(R.id.popupwindow_calendar);
            Button popupwindow_calendar_bt_enter = (Button) view
                    .findViewById(R.id.popupwindow_calendar_bt_enter);

            // The header first shows the calendar's own current month. It is replaced below when a
            // day was picked earlier.
            popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
                    + calendar.getCalendarMonth() + "月");


            if (date != null) {
                // The year is the text before the first '-', and the month the text between the
                // first and last '-'; a month part of "06" parses to 6.
                int years = Integer.parseInt(date.substring(0, date
                        .indexOf("-")));
                int month = Integer.parseInt(date.substring(
                        date.indexOf("-") + 1, date.lastIndexOf("-")));
                popupwindow_calendar_month.setText(years + "年" + month + "月");

                calendar.showCalendar(years, month);
                // The earlier pick is highlighted again after jumping to its month.
                calendar.setCalendarDayBgColor(date, R.mipmap.calendar_date_focused);
            }


            List<String> list = new ArrayList<String>();
            list.add("2014-04-01");
            list.add("2014-04-02");
            // Fixed marks passed to the calendar with type 0, whatever the product.
            calendar.addMarks(list, 0);


            calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

                public void onCalendarClick(int row, int col, String dateFormat) {
                    // The month of the clicked cell is taken from the text between the first and
                    // last '-'.
                    int month = Integer.parseInt(dateFormat.substring(
                            dateFormat.indexOf("-") + 1,
                            dateFormat.lastIndexOf("-")));

                    // A cell one month before the shown month turns the page back. The -11 case
                    // covers the year boundary: showing month 1 and clicking a month-12 cell gives
                    // 1 - 12 = -11.
                    if (calendar.getCalendarMonth() - month == 1//跨年跳转
                            || calendar.getCalendarMonth() - month == -11) {
                        calendar.lastMonth();

                    } else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
                            || month - calendar.getCalendarMonth() == -11) {
                        calendar.nextMonth();

                    } else {
                        //单击
                        calendar.removeAllBgColor();
                        calendar.setCalendarDayBgColor(dateFormat, R.mipmap.calendar_date_focused);
                        date = dateFormat;//最后返回给全局 date
                    }
                }
            });

            calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
                @Override
                public void onCalendarDateChanged(int year, int month) {
                    // Keeps the header in step whenever the calendar changes month by any route,
                    // including the arrows below and the edge-cell jumps above.
                    popupwindow_calendar_month.setText(year + "年" + month + "月");
                }
            });

            RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
                    .findViewById(R.id.popupwindow_calendar_last_month);
            popupwindow_calendar_last_month
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            calendar.lastMonth();
                        }

                    });

            RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
                    .findViewById(R.id.popupwindow_calendar_next_month);
            popupwindow_calendar_next_month
                    .setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            calendar.nextMonth();
                        }
                    });

            //确定按钮
            popupwindow_calendar_bt_enter
                    .setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            // date may still be null if no day has been clicked, or may hold a day
                            // picked in the other field's popup. Either way the chosen field shows
                            // whatever date holds.
                            PopupWindows.this.dismiss();
                            if (which.equals("1")){
                                startime.setText(date);
                            }else {
                                startime2.setText(date);
                            }

                        }
                    });


        }

    }


}
