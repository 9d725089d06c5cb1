/*
 * Lets a merchant publish a new product or, when started with mode 2 and a goods_id, edit an
 * existing one. Values come from edit boxes, wheel pickers, the category screen and the
 * description screen, and connectNet posts them to addgoods/addgoods or addgoods/editgoods.
 * Pictures are taken or picked one slot at a time and uploaded by shangchuangImage; the names the
 * server returns stay in zhuCe until submit. Wheel pickers and the description screen report back
 * through mHandler, which sets labels or reloads saved description values. In edit mode getComData
 * fills the form asynchronously, and its reply overwrites the description values that
 * getSharedData loaded at start.
 */
package ipd.zcalliance.merchants.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import ipd.zcalliance.merchants.entity.UploadPic;
import ipd.zcalliance.merchants.objectpojo.DelComResultForJson;
import ipd.zcalliance.merchants.objectpojo.EditComObj;
import ipd.zcalliance.merchants.utils.BitmapUtils;
import ipd.zcalliance.merchants.utils.URLUtils;
import ipd.zcalliance.merchants.view.WheelView;
import ipd.zcalliance.merchants.view.flowlayout.FlowLayout;
import ipd.zcalliance.merchants.view.flowlayout.TagAdapter;
import ipd.zcalliance.merchants.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发表商品
 * <p>
 * @see #connectNet()  ---提交商品基本要素数据
 * @see #shangchuangImage(String)  --上传商品图片
 */

public class ReleaseCommodityActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag row with two preset labels; init builds its adapter and preselects the first label.
     */
    private TagFlowLayout tagFlowLayout;
    private Button btnSubmit;

    /**
     * Scratch list shared by init for the tags and by each picker row for its options. Every
     * picker click replaces it with a fresh list before showNum reads it.
     */
    private ArrayList<String> data;
    private TagAdapter<String> tagAdapter;

    /**
     * Unit price, weight and count boxes drive the total shown in etPrice through the text
     * watchers that init installs.
     */
    private EditText etShopName,  etPrice,etShopPrice,etShopWeight,etNum;

    private ImageView ivRelease_v1, ivRelease_v2, ivRelease_v3;

    private RelativeLayout rlNumText, rlWeight1, rlWeight2, rlNum1, rlNum2,
            rlShopDescribe, rlClassify;     //等级、重量、数量、类别


    /**
     * Labels the wheel picker fills through mHandler. shopms is shown once description data
     * exists, either after the description screen returns or after the edit lookup succeeds.
     */
    private TextView tvNumText, tvWeight1, tvWeight2, tvNum1, tvNum2, tvClassify,shopms;

    /**
     * Request values: getPostData copies most of them from the form just before connectNet runs.
     * tid comes from the category screen or the edit lookup, and goods_id comes from the starting
     * intent in edit mode.
     */
    public String goods_name;
    public String level;
    public String price;
    /**
     * Stays null until a category is chosen or the edit lookup returns. The submit button refuses
     * to post while it is null.
     */
    public String tid;
    public String bnum;
    public String punit;
    public String bale;
    public String bunit;
    public String tprice;
    public String bind;
    public String goods_id;

    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * Description values. getSharedData reads them from the comDescribed preferences, the edit
     * lookup reply may replace them, and connectNet sends them as they stand.
     */
    private int organic;
    private TextView tprice_txt;
    private String classify;
    private String brand;
    private String ctype;
    private String serial;
    private String shelf;
    /**
     * store_id is read from the login preferences and is sent with every submit.
     */
    private String store_id, store_name;
    public String depict;
    private String norm;
    /**
     * Milliseconds, either read from preferences or parsed from the lookup date. Both paths leave
     * it non-null, so connectNet can call toString on it.
     */
    private Long creat_time;
    private String creat_address;
    /**
     * Image slot (1 to 3) that was tapped. Only the crop result branch reads it, to clear that
     * slot's padding.
     */
    private int index;
    /**
     * Screen size from the application object, used to size both bottom dialogs.
     */
    private int mScreenHeight, mScreenWidth;
    /**
     * Latest wheel picker dialog, kept in a field so its cancel and confirm buttons can dismiss
     * it.
     */
    private Dialog dialog;

    /**
     * Carries the wheel choice from endSelect to mHandler. message is rebuilt before every send,
     * because a Message cannot be queued twice.
     */
    private String text;
    private Message message;

    /**
     * Shared by the description and category launches; each click overwrites it.
     */
    private Intent intent;

    private CheckBox cbActivity;

    /**
     * 1 means publish and 2 means edit. It is read from the intent extra with 1 as the default,
     * and it decides which watcher set is installed, which extras go to the description screen and
     * which submit URL is used.
     */
    private int mode;


    /**
     * Last upload reply. An empty error means success; url is shown in the slot and name is kept
     * for submit.
     */
    public UploadPic pic = new UploadPic();
    /**
     * Full-screen uploading popup. PopupZhuCe shows it, and every upload outcome dismisses it.
     */
    private PopupWindow popup_chuanPic;
    /**
     * Slot the next upload fills. The click helpers set it to 1, 2 or 3 at the same time as index.
     */
    private int currentItem;
    /**
     * Edit lookup reply. It stays null until getComData succeeds, and the description row does
     * nothing in edit mode while it is null.
     */
    private EditComObj obj;
    //图片
    String pathbji = "";
    /**
     * Image names from the edit lookup. Submit sends them for any slot not uploaded again; they
     * stay empty strings in publish mode.
     */
    String pathbj1 = "";
    String pathbj2 = "";
    private static final String ADDRESS = "user";
    //添加新商品实体类(每个界面自己的)
    private AddGoodsEntry zhuCe = new AddGoodsEntry();
    /**
     * Submit address, chosen by mode inside connectNet.
     */
    private String url;
    /**
     * Sent as parameter y: "1" while the activity box is checked, "0" otherwise. In edit mode it
     * is set from obj.y.
     */
    private String activityFlag="0";

    //数字翻页传值
    private Handler mHandler = new Handler() {
        // The handler is created with the thread that builds the activity, so picker and result
        // callbacks end up changing views on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what picks the target: 1 the level, 2 both weight units, 3 only the second weight
            // unit, 4 both count units, 5 only the second count unit, 6 the category label, 7 a
            // reload of saved preferences.
            switch (msg.what) {
                case 1:
                    // text is the shared field that endSelect wrote just before sending, not
                    // msg.obj, so only the latest choice is ever shown.
                    tvNumText.setText(text);
                    break;
                case 2:
                    // Picking the first weight unit also copies it to the second label, so both
                    // match until the second one is picked on its own.
                    tvWeight1.setText(text);
                    tvWeight2.setText(text);
                    break;
                case 3:
                    tvWeight2.setText(text);
                    break;
                case 4:
                    // Same pairing for counts: the first count pick sets both labels.
                    tvNum1.setText(text);
                    tvNum2.setText(text);
                    break;
                case 5:
                    tvNum2.setText(text);
                    break;
                case 6:
                    // classify was stored by the category result branch just before this message
                    // was sent.
                    tvClassify.setText(classify);
                    break;
                case 7:
                    // Reached after the description screen returns, so the values it just saved
                    // replace the ones held here.
                    getSharedData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before init, because init wires listeners onto those views.
        // getSharedData runs after init, so in edit mode the later lookup reply overwrites its
        // description values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_commodi);
        initView();
        init();
        getSharedData();
        MyApp.getInstance().addActivity(this);
    }

    /**
     * Binds every view field; all later methods assume these are non-null.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        shopms=(TextView)findViewById(R.id.shopms);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tflRelease);

        etShopName = (EditText) findViewById(R.id.etRelease_ShopName);
        etShopWeight=(EditText)findViewById(R.id.etRelease_ShopWeight);
        etShopPrice=(EditText)findViewById(R.id.etRelease_ShopPrice);
        etNum=(EditText)findViewById(R.id.etRelease_num);
        etPrice=(EditText)findViewById(R.id.etRelease_Price);

        ivRelease_v1 = (ImageView) findViewById(R.id.ivRelease_v1);
        ivRelease_v2 = (ImageView) findViewById(R.id.ivRelease_v2);
        ivRelease_v3 = (ImageView) findViewById(R.id.ivRelease_v3);

        rlNumText = (RelativeLayout) findViewById(R.id.rlRelease_numText);
        rlClassify = (RelativeLayout) findViewById(R.id.rlRelease_classify);
        rlWeight1 = (RelativeLayout) findViewById(R.id.rlRelease_weight1);
        rlWeight2 = (RelativeLayout) findViewById(R.id.rlRelease_weight2);
        rlNum1 = (RelativeLayout) findViewById(R.id.rlRelease_num1);
        rlNum2 = (RelativeLayout) findViewById(R.id.rlRelease_num2);
        rlShopDescribe = (RelativeLayout) findViewById(R.id.rlRelease_ShopDescribe);

        tvNumText = (TextView) findViewById(R.id.tvRelease_numText);
        tvWeight1=(TextView)findViewById(R.id.tvRelease_weight1);
        tvWeight2 = (TextView) findViewById(R.id.tvRelease_weight2);
        tvNum1=(TextView)findViewById(R.id.tvRelease_num1);
        tvNum2 = (TextView) findViewById(R.id.tvRelease_num2);
        tvClassify = (TextView) findViewById(R.id.tvRelease_classify);

        cbActivity=(CheckBox)findViewById(R.id.cbRelease_activity);

        btnSubmit = (Button) findViewById(R.id.btnRelease_Submit);

        tprice_txt = (TextView) findViewById(R.id.tprice_txt);
    }

    private void init() {
        //判断模式（1为发布，2为编辑）
        Intent in =getIntent();
        mode=in.getIntExtra("mode",1);
        if(mode==1){
            toolbar.setTitle("");
            tvTitle.setText("发布商品");
            setSupportActionBar(toolbar);

        }else{
            //编辑商品
            goods_id=in.getStringExtra("goods_id");
            Log.i("test","goods_id"+goods_id);
            toolbar.setTitle("");
            tvTitle.setText("编辑商品");
            setSupportActionBar(toolbar);
            // The lookup is asynchronous. Until it returns, obj is null and tid is unset, so the
            // description row does nothing and submit asks for the category.
            getComData(goods_id);
        }

        // Cached here because both bottom dialogs size themselves from these values.
        mScreenWidth=MyApp.getInstance().getScreenWidth();
        mScreenHeight=MyApp.getInstance().getScreenHeight();

        data = new ArrayList();

        data.add("优惠活动");
        data.add("晚上市场");

        // Each tag is inflated from simple_text, and only its text decides the view; position is
        // not used.
        tagFlowLayout.setAdapter(tagAdapter = new TagAdapter<String>(data) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(ReleaseCommodityActivity.this)
                        .inflate(R.layout.simple_text, parent, false);
                textView.setText(s);
                return textView;
            }
        });

        // Index 0, the first tag, starts selected.
        tagAdapter.setSelectedList(0);

        // The checkbox reaches the request only through activityFlag. Both branches hide the tag
        // row.
        cbActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    activityFlag="1";
                    tagFlowLayout.setVisibility(View.GONE);
                } else {
                    activityFlag="0";
                    tagFlowLayout.setVisibility(View.GONE);
                }
            }
        });


        // Publish and edit modes install nearly identical watchers on price, weight and count.
        // Only the edit-mode count watcher also shows a toast when a field is empty.
        if(mode==1){
            //单价的键盘监听
            etShopPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // All three fields are read fresh instead of using s, so a change in any one
                    // of them recomputes the total from the whole form.
                    String num=etNum.getText().toString();
                    String w=etShopWeight.getText().toString();
                    String p=etShopPrice.getText().toString();


                    // The pattern allows an empty string, digits, or digits around one dot with at
                    // least one digit. A lone "." or a letter only shows the toast.
                    if(num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")){
                        //有空值时只显示单位，否则总价=单价*重量*数量
                        if(num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            // When a field is empty, only the unit label is reset; etPrice keeps
                            // its last computed total.
                            tprice_txt.setText("元");
                        }else{
                            // Parsing cannot fail here because all three strings passed the
                            // pattern; "5." parses as 5.0 and ".5" as 0.5.
                            Double price=Double.parseDouble(etShopPrice.getText().toString());
                            Double weight=Double.parseDouble(etShopWeight.getText().toString());
                            Double num1=Double.parseDouble(num);

                            // Example: price 2.5, weight 4 and count 3 give 30.0, which is shown
                            // as "30.0" because a Double is concatenated with "".
                            Double tprice=price*weight*num1;
                            etPrice.setText(tprice+"");
                        }
                    }else{
                        // Fires on every change while any of the three fields is outside the
                        // pattern, so a letter left in one field also triggers the toast while
                        // editing another.
                        Toast.makeText(getApplicationContext(),"请输入数字",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //重量的键盘监听
            etShopWeight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String num=etNum.getText().toString();
                    String w=etShopWeight.getText().toString();
                    String p=etShopPrice.getText().toString();

                    // Same pattern and empty checks as the price watcher, triggered by the weight
                    // box.
                    if(num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")){
                        //有空值时只显示单位，否则总价=单价*重量*数量
                        if(num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                            Double price=Double.parseDouble(etShopPrice.getText().toString());
                            Double weight=Double.parseDouble(etShopWeight.getText().toString());
                            Double num1=Double.parseDouble(num);

                            Double tprice=price*weight*num1;
                            etPrice.setText(tprice+"");
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"请输入数字",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //数量的键盘监听
            etNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A change in the count box triggers the same recompute.
                    String num=etNum.getText().toString();
                    String w=etShopWeight.getText().toString();
                    String p=etShopPrice.getText().toString();

                    if(num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")){
                        //有空值时只显示单位，否则总价=单价*重量*数量
                        if(num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                            Double price=Double.parseDouble(etShopPrice.getText().toString());
                            Double weight=Double.parseDouble(etShopWeight.getText().toString());
                            Double num1=Double.parseDouble(num);

                            Double tprice=price*weight*num1;
                            etPrice.setText(tprice+"");
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"请输入数字",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }else if(mode==2){
            //单价的键盘监听
            etShopPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // In edit mode these watchers also fire when getComData fills the fields,
                    // because the lookup reply is handled only after init has returned.
                    String num=etNum.getText().toString();
                    String w=etShopWeight.getText().toString();
                    String p=etShopPrice.getText().toString();

                    if(num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")){
                        //有空值时只显示单位，否则总价=单价*重量*数量
                        if(num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                            Double price=Double.parseDouble(etShopPrice.getText().toString());
                            Double weight=Double.parseDouble(etShopWeight.getText().toString());
                            Double num1=Double.parseDouble(num);

                            Double tprice=price*weight*num1;
                            etPrice.setText(tprice+"");
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"请输入数字",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //重量的键盘监听
            etShopWeight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String num=etNum.getText().toString();
                    String w=etShopWeight.getText().toString();
                    String p=etShopPrice.getText().toString();

                    if(num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")&&p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")){
                        //有空值时只显示单位，否则总价=单价*重量*数量
                        if(num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                            Double price=Double.parseDouble(etShopPrice.getText().toString());
                            Double weight=Double.parseDouble(etShopWeight.getText().toString());
                            Double num1=Double.parseDouble(num);

                            Double tprice=price*weight*num1;
                            etPrice.setText(tprice+"");
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"请输入数字",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //数量的键盘监听
            etNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // getComData fills this box last, so this recompute replaces the total the
                    // lookup put in etPrice.
                    String num=etNum.getText().toString();
                    Log.i("test","num.."+num);
                    String w=etShopWeight.getText().toString();
                    String p=etShopPrice.getText().toString();

                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")) {
                        //有空值时只显示单位并提示，否则总价=单价*重量*数量
                        if (num.equals("") || num.equals(" ") || w.equals("") || w.equals(" ") || p.equals("") || p.equals(" ")) {
                            tprice_txt.setText("元");
                            // Unlike the other watchers, this one also shows the number prompt
                            // when a field is empty.
                            Toast.makeText(getApplicationContext(),"请输入数字",Toast.LENGTH_SHORT).show();
                        } else {
                            // Parses the strings already read instead of reading the boxes again.
                            double price = Double.parseDouble(p);
                            double weight = Double.parseDouble(w);
                            double num1 = Double.parseDouble(num);

                            double tprice = price * weight * num1;
                            etPrice.setText(tprice + "");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


        // Back, the picker rows, the description row, the three image slots and submit all route
        // to onClick.
        ivBack.setOnClickListener(this);
        rlNumText.setOnClickListener(this);
        rlClassify.setOnClickListener(this);
        rlWeight1.setOnClickListener(this);
        rlWeight2.setOnClickListener(this);
        rlNum1.setOnClickListener(this);
        rlNum2.setOnClickListener(this);
        rlShopDescribe.setOnClickListener(this);
        ivRelease_v1.setOnClickListener(this);
        ivRelease_v2.setOnClickListener(this);
        ivRelease_v3.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each picker row rebuilds its option list and passes a code that tells mHandler which
        // labels to set.
        switch (v.getId()) {
            case R.id.ivTool_Back:
                //返回
                finish();
                break;
            case R.id.rlRelease_numText:
                //商品等级
                data = new ArrayList();
                // The loop adds 一级, 二级 and 三级 in that order; connectNet maps them back to 1, 2 and
                // 3.
                for (int i = 1; i < 4; i++) {
                    if (i == 1) {
                        data.add("一级");
                    } else if (i == 2) {
                        data.add("二级");
                    } else {
                        data.add("三级");
                    }
                }
                showNum(data, 1);
                break;
            case R.id.rlRelease_weight1:
                //重量
                data = new ArrayList();
                // Seventeen units, weights and volumes first. The count rows offer the same
                // seventeen units with container units first.
                data.add("斤");
                data.add("千克");
                data.add("克");

                data.add("毫升");
                data.add("升");

                data.add("只");
                data.add("个");
                data.add("盒");
                data.add("罐");
                data.add("筐");
                data.add("袋");
                data.add("包");
                data.add("瓶");
                data.add("箱");
                data.add("桶");
                data.add("条");

                data.add("块");
                // Code 2 sets both weight labels.
                showNum(data, 2);
                break;
            case R.id.rlRelease_weight2:
                //重量
                data = new ArrayList();
                data.add("斤");
                data.add("千克");
                data.add("克");

                data.add("毫升");
                data.add("升");
                data.add("只");
                data.add("个");
                data.add("盒");
                data.add("罐");
                data.add("筐");
                data.add("袋");
                data.add("包");
                data.add("瓶");
                data.add("箱");
                data.add("桶");
                data.add("条");

                data.add("块");
                // Code 3 sets only the second weight label.
                showNum(data, 3);
                break;
            case R.id.rlRelease_num1:
                //数量
                data = new ArrayList();

                data.add("只");
                data.add("个");
                data.add("盒");
                data.add("罐");
                data.add("筐");
                data.add("袋");
                data.add("包");
                data.add("瓶");
                data.add("箱");
                data.add("桶");

                data.add("斤");
                data.add("千克");
                data.add("克");
                data.add("毫升");
                data.add("升");
                data.add("条");

                data.add("块");
                // Code 4 sets both count labels.
                showNum(data, 4);
                break;
            case R.id.rlRelease_num2:
                //数量
                data = new ArrayList();
                data.add("只");
                data.add("个");
                data.add("盒");
                data.add("罐");
                data.add("筐");
                data.add("袋");
                data.add("包");
                data.add("瓶");
                data.add("箱");
                data.add("桶");

                data.add("斤");
                data.add("千克");
                data.add("克");
                data.add("毫升");
                data.add("升");
                data.add("条");

                data.add("块");
                // Code 5 sets only the second count label.
                showNum(data, 5);
                break;
            case R.id.rlRelease_ShopDescribe:
                // Publish mode passes only the mode; the description screen's result comes back
                // under request 103.
                if (mode == 1) {
                    //商品描述
                    intent = new Intent(ReleaseCommodityActivity.this, ShopDescribeActivity.class);
                    intent.putExtra("mode", mode);
                    startActivityForResult(intent, 103);
                } else if (mode == 2 && obj != null) {
                    //编辑商品描述
                    intent = new Intent(ReleaseCommodityActivity.this, ShopDescribeActivity.class);
                    intent.putExtra("mode", mode);
                    // Edit mode seeds the description screen with the product's stored values from
                    // obj, including creat as the lookup returned it.
                    intent.putExtra("serial", obj.serial);
                    intent.putExtra("creat_time", obj.creat);
                    Log.i("test", "获得的时间:" + obj.creat);

                    intent.putExtra("norm", obj.norm);
                    Log.i("test", "规格：" + obj.norm);
                    intent.putExtra("origin", obj.origin);
                    intent.putExtra("brand", obj.brand);
                    intent.putExtra("organic", obj.organic);
                    intent.putExtra("storage", obj.storage);
                    intent.putExtra("shelf", obj.shelf);
                    intent.putExtra("depict",obj.depict);

                    startActivityForResult(intent, 103);
                }
                break;
            case R.id.ivRelease_v1:
                // index and currentItem are both set before the source dialog opens. The upload
                // reply later reads currentItem to pick the slot.
                index = 1;
                showPicture();
                clickShipai();
                break;
            case R.id.ivRelease_v2:
                index = 2;
                showPicture();
                clickBaozhuang();
                break;
            case R.id.ivRelease_v3:
                index = 3;
                showPicture();
                clickDuifang();
                break;
            case R.id.rlRelease_classify:
                // Result 500 carries the category name and id.
                intent = new Intent(ReleaseCommodityActivity.this, SelectTypeActivity.class);
                startActivityForResult(intent, 500);
                break;
            case R.id.btnRelease_Submit:
                // tid is the only value checked before posting; every other value is sent as it
                // stands, empty or not.
                if(tid==null){
                    Toast.makeText(getApplicationContext(), "请选择商品分类", Toast.LENGTH_SHORT).show();
                }else{
                    connectNet();
                }
                break;
        }
    }

    /**
     * Opens a bottom sheet whose wheel shows list. Each time the wheel stops, endSelect stores the
     * text and sends a message whose what is type. The sheet spans the full width and 0.3 of the
     * height, so a 1920-pixel screen gives it 576 pixels.
     */
    private void showNum(ArrayList<String> list, final int type) {
        View view = LayoutInflater.from(ReleaseCommodityActivity.this).inflate(R.layout.view_wheel, null, false);
        dialog = new Dialog(ReleaseCommodityActivity.this, R.style.about_dialog);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = mScreenWidth;
        lp.height = (int) (mScreenHeight * 0.3);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_fade_out);

        dialogWindow.setAttributes(lp);

        // Touching outside closes the dialog; a choice already made stays applied.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        WheelView wheelView = (WheelView) view.findViewById(R.id.wvNum);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button sure_btn = (Button) view.findViewById(R.id.sure_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The choice is applied when the wheel stops, so confirm only closes the dialog, just as
        // cancel does.
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        wheelView.setData(list);
        wheelView.setDefault(3);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String t) {
                // Stores the text in the shared field before queueing the message, so mHandler
                // reads this value when it runs.
                text = t;
                Log.d("呵呵", text);
                message = new Message();
                message.what = type;
                mHandler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    //选择图片的弹框
    private void showPicture() {

        View view = LayoutInflater.from(ReleaseCommodityActivity.this).inflate(R.layout.view_picture, null, false);
        // Local dialog, separate from the dialog field that showNum uses.
        final Dialog dialog = new Dialog(ReleaseCommodityActivity.this, R.style.about_dialog);

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = mScreenWidth;
        lp.height = (int) (mScreenHeight * 0.3);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_fade_out);

        dialogWindow.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnCamera = (Button) view.findViewById(R.id.btnCamera);
        Button btnGallery = (Button) view.findViewById(R.id.btnGallery);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启照相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request 100. No output file is given, so the camera returns only its small
                // preview bitmap in the data extra.
                startActivityForResult(intent, 100);


                dialog.dismiss();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启相册
                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                intent2.setType("image/*");
                // Request 101 returns a content Uri, which BitmapUtils turns into a file path
                // before upload.
                startActivityForResult(intent2, 101);
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 100:
                    //照相
                    Bundle extras = data.getExtras();
                    // The same fixed path that saveBitmap writes. If no extras come back, whatever
                    // file already sits there is uploaded.
                    String path = Environment.getExternalStorageDirectory() + "/ZCAlliance/example.jpg";
                    if (extras != null) {
                        Bitmap bm = extras.getParcelable("data");
                        // Each shot overwrites the single example.jpg file.
                        saveBitmap(bm);
                    }
                    shangchuangImage(path);
                    break;
                case 101:
                    //图库
                    Uri uri = data.getData();
                    String path1 = BitmapUtils.getInstance().getPath(getApplicationContext(), uri);
                    shangchuangImage(path1);
                    break;
                case 103:
                    //商品描述
                    shopms.setVisibility(View.VISIBLE);
                    // The reload goes through mHandler as what 7.
                    message = new Message();
                    message.what = 7;
                    mHandler.sendMessage(message);
                    break;
                case 200:
                    //图片剪切
                    Bundle extras2 = data.getExtras();
                    if (extras2 != null) {
                        // index, set when the slot was tapped, picks which slot's padding is
                        // cleared.
                        Bitmap parcelable = extras2.getParcelable("data");

                        switch (index) {
                            case 1:
                                ivRelease_v1.setPadding(0, 0, 0, 0);
                                break;
                            case 2:
                                ivRelease_v2.setPadding(0, 0, 0, 0);
                                break;
                            case 3:
                                ivRelease_v3.setPadding(0, 0, 0, 0);
                                break;
                        }
                    }
                    break;
                case 500:
                    //商品类型
                    classify = data.getStringExtra("Text");
                    tid=data.getStringExtra("id");
                    Log.i("test","产品类型id:"+tid);
                    message = new Message();
                    message.what = 6;
                    mHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * Writes bm as JPEG to ZCAlliance/example.jpg on external storage, creating the folder and the
     * file first. Returns the file Uri, or null if writing fails. Case 100 rebuilds the same fixed
     * path itself.
     */
    private Uri saveBitmap(Bitmap bm) {
        Uri uri = null;

        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/ZCAlliance");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        File img = new File(tmpDir.getAbsolutePath() + "/example.jpg");
        if (!img.exists()) {
            try {
                img.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(img);
            // Quality 85 on the 0 to 100 JPEG scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
            uri = Uri.fromFile(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uri;
    }

    //调用系统的图片剪切
    private void startImageZoom(Uri uri) {
        // Asks a crop app for a square 300 by 300 result returned inline as the data extra, which
        // the 200 branch of onActivityResult reads.
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 200);
    }

    //上传图片
    private void shangchuangImage(String path) {
        // Shows the full-screen uploading popup first; every outcome below dismisses it.
        PopupZhuCe();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        File file = new File(path);
        try {
            // If the file cannot be opened, the exception is printed and the request is still
            // sent, without the upload part.
            params.addBodyParameter("upload", new FileInputStream(file), file.length(), file.getName(), "image/png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String url = URLUtils.Url+ "common/upload";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // A successful reply has an empty error. Its url is shown in the slot and its name
                // is kept in zhuCe for submit.
                pic = gson.fromJson(responseInfo.result, UploadPic.class);
                System.out.println(pic.error);
                // currentItem, set when the slot was tapped, picks which view and which zhuCe
                // fields receive the result.
                if (currentItem == 1) {
                    if (pic.error.equals("")) {
                        Toast.makeText(getApplicationContext(), "已上传", Toast.LENGTH_LONG).show();
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivRelease_v1.setPadding(0, 0, 0, 0);
                        ivRelease_v1.setScaleType(ImageView.ScaleType.FIT_XY);
                        bit.display(ivRelease_v1, pic.url);
                        zhuCe.img1_url = pic.url;
                        zhuCe.image1 = pic.name;
                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();

                    }
                    popup_chuanPic.dismiss();
                }
                if (currentItem == 2) {
                    if (pic.error.equals("")) {
                        Toast.makeText(getApplicationContext(), "已上传", Toast.LENGTH_LONG).show();
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivRelease_v2.setPadding(0, 0, 0, 0);
                        ivRelease_v2.setScaleType(ImageView.ScaleType.FIT_XY);
                        bit.display(ivRelease_v2, pic.url);
                        zhuCe.img2_url = pic.url;
                        zhuCe.image2 = pic.name;
                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }
                if (currentItem == 3) {
                    if (pic.error.equals("")) {
                        Toast.makeText(getApplicationContext(), "已上传", Toast.LENGTH_LONG).show();
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivRelease_v3.setPadding(0, 0, 0, 0);
                        ivRelease_v3.setScaleType(ImageView.ScaleType.FIT_XY);
                        bit.display(ivRelease_v3, pic.url);
                        zhuCe.img3_url = pic.url;
                        zhuCe.image3 = pic.name;

                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failure leaves the slot and zhuCe unchanged and only closes the popup.
                Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_LONG).show();
                popup_chuanPic.dismiss();
            }
        });
    }

    //获得提交给服务器的数据
    public void getPostData() {
        // Copies the form into the request fields: weight box to bnum, first and second weight
        // labels to punit and bale, second count label to bunit, count box to bind.
        goods_name = etShopName.getText().toString();
        level = tvNumText.getText().toString();
        price = etShopPrice.getText().toString();
        bnum=etShopWeight.getText().toString();
        punit=tvWeight1.getText().toString();
        bale=tvWeight2.getText().toString();
        bunit=tvNum2.getText().toString();
        tprice=etPrice.getText().toString();
        bind=etNum.getText().toString();
    }

    //提交数据
    public void connectNet() {
        //获得数据
       getPostData();

        // Each call builds a fresh POST from the current field values, so a second tap resends
        // everything.
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
            rp.addBodyParameter("store_id", store_id);
            rp.addBodyParameter("goods_name", goods_name);
        Log.i("test","名字："+goods_name);
            rp.addBodyParameter("serial", serial);
            rp.addBodyParameter("tid", tid);
        Log.i("test","产品分类："+tid);
            // A slot uploaded in this session sends its new name. Otherwise the name from the edit
            // lookup is sent, or an empty string in publish mode.
            if (zhuCe.image1 == null) {
                rp.addBodyParameter("image1",pathbji);
                System.out.println("pathbji-------------------------"+pathbji);
            } else {

                rp.addBodyParameter("image1",zhuCe.image1);
                System.out.println("pathbji++++++++++++++++++++++++"+zhuCe.image1);
            }
            if (zhuCe.image2 == null) {
                rp.addBodyParameter("image2", pathbj1);
            } else {
                rp.addBodyParameter("image2",zhuCe.image2);
            }
            if (zhuCe.image3 == null) {
                rp.addBodyParameter("image3", pathbj2);
            } else {
                rp.addBodyParameter("image3",zhuCe.image3);
            }
            rp.addBodyParameter("price", price);
            rp.addBodyParameter("bind", bind);
            rp.addBodyParameter("punit", punit);
            rp.addBodyParameter("bnum", bnum);
            rp.addBodyParameter("bale", bale);
            rp.addBodyParameter("bunit", bunit);
            // Maps the label back to a digit: text containing 一 sends 1, text containing 二 sends
            // 2, and any other text sends 3.
            if(level.contains("一")){
                rp.addBodyParameter("level", "1");
            }else if(level.contains("二")){
                rp.addBodyParameter("level","2");
            }else{
                rp.addBodyParameter("level","3");
            }
            rp.addBodyParameter("depict", depict);
            // creat_time is never null here, because getSharedData boxes a long and the lookup
            // falls back to 0.
            rp.addBodyParameter("creat_time", creat_time.toString());
            rp.addBodyParameter("creat_address", creat_address);
            rp.addBodyParameter("norm", norm);
            rp.addBodyParameter("brand", brand);
            rp.addBodyParameter("organic", organic+"");
            rp.addBodyParameter("ctype", ctype);
            rp.addBodyParameter("shelf", shelf);
            // y carries the activity checkbox state as "1" or "0".
            rp.addBodyParameter("y",activityFlag);
        // Mode 1 posts to addgoods; any other mode posts to editgoods with goods_id added.
        if (mode == 1) {
            //发布商品
            url=URLUtils.Url + "addgoods/addgoods";
        } else {
            //编辑商品
            url=URLUtils.Url + "addgoods/editgoods";
            rp.addBodyParameter("goods_id", goods_id);
            Log.i("test", "goods_id：" + goods_id);
        }
        http.send(HttpRequest.HttpMethod.POST, url,  rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "得到的：" + responseInfo.result.toString());
                Gson gson = new Gson();
                DelComResultForJson json = gson.fromJson(responseInfo.result, DelComResultForJson.class);
                if (json != null) {
                    // An empty error means success: the ToCollect broadcast goes out and the
                    // screen closes. A non-empty error only shows the unchanged-data notice, and a
                    // null parse does nothing.
                    if (json.error.equals("")) {
                        Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        Intent mIntent=new Intent("ToCollect");
                        sendBroadcast(mIntent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "您发布的数据尚未改变！", Toast.LENGTH_LONG).show();

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failure keeps the form as it is, so the user can submit again.
                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获得登陆后的信息，shared，和描述添加返回之后的数据
    public void getSharedData() {
        // The store id is read from the "user" key of the "user" file, and
        // an empty string means it is missing.
        SharedPreferences shared1 = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        store_id = shared1.getString("user", "");
        Log.i("test", " store_id："+ store_id);
        store_name = shared1.getString("store_name", "");

        // These keys are written by the description screen, so they hold its last save, maybe for
        // a different product; in edit mode the lookup replaces them with the product's own.
        // Note that norm comes from the key "pack".
        SharedPreferences shared = getSharedPreferences("comDescribed", MODE_PRIVATE);
        serial = shared.getString("serial", "");
        // 0 when the description screen has never saved a time.
        creat_time = shared.getLong("creat_time", 0);
        norm = shared.getString("pack", "");
        Log.i("test","包装："+norm);
        creat_address = shared.getString("creat_address", "");
        brand = shared.getString("brand", "");
        // organic defaults to 1 when the key is absent.
        organic = shared.getInt("organic", 1);
        ctype = shared.getString("ctype", "");
        shelf = shared.getString("shelf", "");
        depict=shared.getString("depict","");
    }

    /**
     * Each slot helper only records which image slot the next upload fills.
     */
    private void clickShipai() {
        currentItem = 1;
    }

    private void clickBaozhuang() {
        currentItem = 2;
    }

    private void clickDuifang() {
        currentItem = 3;
    }

    private void PopupZhuCe() {//弹出正在上传界面
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shangchuanpic, null);
        TextView textView12 = (TextView) view.findViewById(R.id.textView12);
        textView12.setText("正在上传，请稍后");
        view.setFocusableInTouchMode(true);
        // The popup covers the whole window. Because it is focusable, it takes the key events that
        // the listener below handles.
        popup_chuanPic = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // The popup is kept in a field so the upload callbacks can dismiss it.
        popup_chuanPic.showAtLocation(view, Gravity.CENTER, 0, 0);
        view.setOnKeyListener(new View.OnKeyListener() {//监听返回按钮
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes only the popup and is consumed; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popup_chuanPic.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    //-----------------------编辑商品-----------------------//
    public void getComData(String goods_id) {
        // Posts goods_id to addgoods/findgoods. On reply it fills the form, the image slots and
        // the description fields from obj.
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("goods_id", goods_id);
        String url=URLUtils.Url+"addgoods/findgoods";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "数据：" + responseInfo.result.toString());
                Gson gson = new Gson();
                // Kept in a field so the description row can pass its values to the description
                // screen later.
                obj = gson.fromJson(responseInfo.result, EditComObj.class);
                Log.i("test","编辑："+obj.toString());
                etShopName.setText(obj.name);
                // Setting tid here lets submit proceed without choosing a category again.
                tid=obj.tid;
                // Each setText below fires the edit-mode watchers. While etNum is still empty they
                // only reset the unit label.
                etShopPrice.setText(obj.price);
                etPrice.setText(obj.tprice);
                etShopWeight.setText(obj.bnum);

                // The lookup has one unit per pair, so both weight labels get punit and both count
                // labels get bunit.
                tvWeight1.setText(obj.punit);
                tvWeight2.setText(obj.punit);
                tvNum2.setText(obj.bunit);
                tvNum1.setText(obj.bunit);
                shopms.setVisibility(View.VISIBLE);
                tvClassify.setText(obj.tname);
                // activityFlag is also set directly, because setChecked calls the listener only
                // when the checked state changes.
                if(obj.y.equals("1")){
                    activityFlag="1";
                    cbActivity.setChecked(true);
                }else{
                    activityFlag="0";
                    cbActivity.setChecked(false);
                }

                // Level 1 shows 一级, 2 shows 二级 and anything else 三级; connectNet reverses this
                // mapping.
                if (obj.level.contains("1")) {
                    tvNumText.setText("一级");
                } else if (obj.level.contains("2")) {
                    tvNumText.setText("二级");
                } else {
                    tvNumText.setText("三级");
                }

                com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                // Stored names also serve as submit fallbacks. Each non-null one is shown from the
                // imgs folder under URLUtils.Url.
                pathbji = obj.photo;
                if (!(pathbji == null)) {
                    ivRelease_v1.setPadding(0, 0, 0, 0);
                    bit.display(ivRelease_v1, URLUtils.Url + "imgs/" + pathbji);
                }

                pathbj1 = obj.pack;
                if (!(pathbj1 == null)) {
                    ivRelease_v2.setPadding(0, 0, 0, 0);
                    bit.display(ivRelease_v2, URLUtils.Url + "imgs/" + pathbj1);
                }
                pathbj2 = obj.pile;
                if (!(pathbj2 == null)) {
                    ivRelease_v3.setPadding(0, 0, 0, 0);
                    bit.display(ivRelease_v3, URLUtils.Url + "imgs/" + pathbj2);
                }

                // The description sent on submit is this product's own until the description
                // screen saves a new one; creat comes as the 年月日 date that screen shows.
                serial = obj.serial;
                Date creat = new SimpleDateFormat("yyyy年MM月dd日").parse("" + obj.creat, new ParsePosition(0));
                // A text that does not match the pattern parses to null, and 0 is sent instead.
                creat_time = creat != null ? creat.getTime() : 0L;
                norm = obj.norm;
                creat_address = obj.origin;
                brand = obj.brand;
                organic = obj.organic;
                ctype = obj.storage;
                shelf = obj.shelf;
                depict = obj.depict;

                // Set after price and weight, so the count watcher recomputes the total from the
                // three loaded values and replaces obj.tprice in etPrice. Price 10, bnum 2 and
                // bind 5 give 100.0.
                etNum.setText(obj.bind);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the form stays empty and obj stays null, so the description row does
                // nothing and submit asks for a category.
                Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });


    }


}
