/*
 * Lets a merchant publish a new goods listing (mode 1) or edit an existing one (mode 2, looked up
 * by goods_id), then posts the form to the server. onCreate binds the views, and init wires
 * pickers, price watchers and click handlers; in edit mode it also starts getComData, which fills
 * the form and the description fields from the server. Wheel pickers, the category screen and the
 * description screen report back through shared fields (text, classify, tid) and onActivityResult,
 * and mHandler copies those values into the views on the main thread. A photo is uploaded as soon
 * as it is taken or picked, and currentItem decides which of the three slots the response fills.
 * Submit goes through connectNet, which first copies view text into fields via getPostData and
 * then sends it together with the description state held from getSharedData or the lookup.
 */
package ipd.zcalliance.merchants.activity.main;

import android.app.ActionBar;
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
import ipd.zcalliance.merchants.activity.MainActivity;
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
 * One onClick serves every row, photo slot and button registered at the end of init, and it
 * dispatches on the view id.
 */
public class ReleseItemActivity extends AppCompatActivity implements View.OnClickListener {


    private Button btnSubmit;
    private CheckBox cbActivity;
    /**
     * etShopPrice, etShopWeight and etNum are multiplied by the text watchers, and the product is
     * written into etPrice; on submit they become price, bnum, bind and tprice.
     */
    private EditText etPrice, etShopName, etShopWeight, etShopPrice, etNum;
    private ImageView ivBack,ivRelease_v1,ivRelease_v2,ivRelease_v3;
    /**
     * Replaced with a new window on each PopupZhuCe call, so the upload callbacks always dismiss
     * the most recent one.
     */
    private PopupWindow popup_chuanPic;
    private RelativeLayout rlClassify, rlNumText, rlShopDescribe, rlWeight1, rlWeight2, rlNum1, rlNum2;
    private TagAdapter<String> tagAdapter;
    private TagFlowLayout tagFlowLayout;
    /**
     * The picker rows (tvNumText, tvWeight1/2, tvNum1/2) and tvClassify are only written through
     * mHandler; getPostData reads tvNumText, tvWeight1, tvWeight2 and tvNum2 back at submit.
     */
    private TextView shopms,tprice_txt, tvClassify, tvNum1, tvNum2, tvNumText, tvTitle, tvWeight1, tvWeight2;
    private Toolbar toolbar;

    /**
     * This screen's own uploaded image names and URLs; in edit mode the lookup fills the names with
     * the goods' current photos. Submitting reads image1..image3 from here, not from the views.
     */
    private AddGoodsEntry zhuCe = new AddGoodsEntry();
    /**
     * Holds the most recent upload response and is overwritten by every upload; error equal to ""
     * means the upload succeeded.
     */
    public UploadPic pic = new UploadPic();
    /**
     * tid comes only from the category result (request 500), and submit is refused while it is
     * null; most of the others are refilled from the views by getPostData just before sending.
     */
    public String tid, depict, bale, bind, goods_name, level, price, bnum, punit, bunit, tprice;
    private Dialog dialog;
    private EditComObj obj;
    private Intent intent;
    public String goods_id;
    /**
     * "1" while cbActivity is checked and "0" otherwise; sent as the "y" parameter.
     */
    private String activityFlag = "0";
    /**
     * currentItem (1 to 3) picks the photo slot an upload response fills, while index picks the
     * slot whose padding a crop result (request 200) clears; the screen size sets the size of the
     * bottom dialogs.
     */
    private int mScreenWidth, mScreenHeight, currentItem, index;
    /**
     * The last wheel selection. It is written before a message is posted and read when mHandler
     * handles that message.
     */
    private String text;
    /**
     * Taken from the intent's "mode" extra: 1 creates goods, and any other value edits goods_id;
     * the price watchers are only installed for 1 and 2.
     */
    private int mode;
    /**
     * 提交所需数据
     */
    private String store_id, store_name, creat_address, norm, brand, ctype, shelf;
    /**
     * Must be non-null by submit, because connectNet calls toString on it; getSharedData in
     * onCreate always sets it, with 0 when nothing is stored.
     */
    private Long creat_time;
    private int organic;
    /**
     * Used both as the preferences file name and as the key that holds the store id.
     */
    private static final String ADDRESS = "user";
    private String serial;
    /**
     * First holds the two tag labels, then each picker tap replaces it with that picker's options.
     */
    private ArrayList<String> data;
    private String url, classify;
    private String arrival, deadline;

    /**
     * Each send builds a fresh Message rather than reusing one that may still be queued.
     */
    private Message message;
    /**
     * Created with no Looper argument on the main thread, so handleMessage runs on the UI thread.
     * The what codes 1 to 5 are the type passed to showNum, 6 is a category result and 7 is a
     * saved description.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvNumText.setText(text);
                    break;
                // The first weight unit is copied into both rows; for example, choosing 千克 there
                // shows 千克 in tvWeight1 and tvWeight2, while case 3 changes only the second row.
                case 2:
                    tvWeight1.setText(text);
                    tvWeight2.setText(text);
                    break;
                case 3:
                    tvWeight2.setText(text);
                    break;
                // Same pairing for the count rows: case 4 sets both tvNum1 and tvNum2, and case 5
                // sets only tvNum2.
                case 4:
                    tvNum1.setText(text);
                    tvNum2.setText(text);
                    break;
                case 5:
                    tvNum2.setText(text);
                    break;
                case 6:
                    tvClassify.setText(classify);
                    break;
                // Reloads the description fields from preferences after the description screen
                // returns, which in edit mode replaces the values copied from the lookup.
                case 7:
                    getSharedData();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before init, because init sets text and listeners on the views it
        // binds.
        setContentView(R.layout.releseitem);
        initView();
        init();
        // Runs after init(), so in mode 2 it reads preferences while the goods fetch is still in
        // flight; the fetch then replaces the description fields with the goods' own.
        getSharedData();
        MyApp.getInstance().addActivity(this);
    }

    /**
     * Only binds the layout views to fields; the comments name the three photo slots as goods,
     * packaging and stacking photos.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        shopms = (TextView) findViewById(R.id.shopms);//商品信息成功提示信息
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tflRelease);
        etShopName = (EditText) findViewById(R.id.etRelease_ShopName);
        etShopWeight = (EditText) findViewById(R.id.etRelease_ShopWeight);
        etShopPrice = (EditText) findViewById(R.id.etRelease_ShopPrice);
        etNum = (EditText) findViewById(R.id.etRelease_num);
        etPrice = (EditText) findViewById(R.id.etRelease_Price);
        ivRelease_v1 = (ImageView) findViewById(R.id.ivRelease_v1);//商品照片
        ivRelease_v2 = (ImageView) findViewById(R.id.ivRelease_v2);//包装照片
        ivRelease_v3 = (ImageView) findViewById(R.id.ivRelease_v3);//堆方照片
        rlNumText = (RelativeLayout) findViewById(R.id.rlRelease_numText);
        rlClassify = (RelativeLayout) findViewById(R.id.rlRelease_classify);
        rlWeight1 = (RelativeLayout) findViewById(R.id.rlRelease_weight1);
        rlWeight2 = (RelativeLayout) findViewById(R.id.rlRelease_weight2);
        rlNum1 = (RelativeLayout) findViewById(R.id.rlRelease_num1);
        rlNum2 = (RelativeLayout) findViewById(R.id.rlRelease_num2);
        rlShopDescribe = (RelativeLayout) findViewById(R.id.rlRelease_ShopDescribe);
        tvNumText = (TextView) findViewById(R.id.tvRelease_numText);
        tvWeight1 = (TextView) findViewById(R.id.tvRelease_weight1);
        tvWeight2 = (TextView) findViewById(R.id.tvRelease_weight2);
        tvNum1 = (TextView) findViewById(R.id.tvRelease_num1);
        tvNum2 = (TextView) findViewById(R.id.tvRelease_num2);
        tvClassify = (TextView) findViewById(R.id.tvRelease_classify);
        cbActivity = (CheckBox) findViewById(R.id.cbRelease_activity);
        btnSubmit = (Button) findViewById(R.id.btnRelease_Submit);
        tprice_txt = (TextView) findViewById(R.id.tprice_txt);
    }

    /**
     * Chooses the title from the mode, builds the tag list and the checkbox handling, installs the
     * price watchers, and registers this activity as the click listener for every interactive
     * view.
     */
    private void init() {


        Intent in = getIntent();
        // A missing extra means mode 1, a new listing.
        mode = in.getIntExtra("mode", 1);
        if (mode == 1) {
            toolbar.setTitle("");
            tvTitle.setText("发布商品");
            setSupportActionBar(toolbar);


        } else {
            goods_id = in.getStringExtra("goods_id");
            Log.i("test", "goods_id" + goods_id);
            toolbar.setTitle("");
            tvTitle.setText("编辑商品");
            setSupportActionBar(toolbar);

            // Asynchronous. obj stays null until the response arrives, and until then the
            // description row does nothing.
            getComData(goods_id);
        }
        // Cached once here; showNum and showPicture size their dialogs from these values.
        mScreenWidth = MyApp.getInstance().getScreenWidth();
        mScreenHeight = MyApp.getInstance().getScreenHeight();
        data = new ArrayList<String>();
        data.add("优惠活动");
        data.add("晚上市场");
        // Each tag is inflated from simple_text and shows its label; setSelectedList(0) then
        // preselects the first tag.
        tagFlowLayout.setAdapter(tagAdapter = new TagAdapter<String>(data) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(ReleseItemActivity.this).inflate(R.layout.simple_text,
                        parent, false);
                textView.setText(s);
                return textView;
            }
        });
        tagAdapter.setSelectedList(0);

        // Both branches hide the tag row, so checking the box only changes the activityFlag value
        // sent on submit.
        cbActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activityFlag = "1";
                    tagFlowLayout.setVisibility(View.GONE);
                } else {
                    activityFlag = "0";
                    tagFlowLayout.setVisibility(View.GONE);
                }
            }
        });

        // Every watcher recomputes the total from all three fields, whichever field changed. The
        // regex accepts "", "12", "12." and ".5" but rejects "." or "1a", which toast instead.
        // Example: price 2.5, weight 4 and count 3 give 2.5*4*3 = 30.0, written to etPrice as
        // "30.0".
        if (mode == 1) {
            etShopPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")) {
                        // An empty field skips the multiplication and only resets the tprice_txt
                        // label, so etPrice keeps its previous value; a lone space already fails
                        // the regex above.
                        if (num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                        // The regex check ensures parseDouble cannot throw here; "12." parses as
                        // 12.0.
                        Double price = Double.parseDouble(etShopPrice.getText().toString());
                        Double weight = Double.parseDouble(etShopWeight.getText().toString());
                        Double num1 = Double.parseDouble(num);
                        Double tprice = price * weight * num1;
                        etPrice.setText("" + tprice);}

                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etShopWeight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")) {
                        if (num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                        Double price = Double.parseDouble(etShopPrice.getText().toString());
                        Double weight = Double.parseDouble(etShopWeight.getText().toString());
                        Double num1 = Double.parseDouble(num);
                        Double tprice = price * weight * num1;
                        etPrice.setText("" + tprice);}
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")) {
                        if (num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                        Double price = Double.parseDouble(etShopPrice.getText().toString());
                        Double weight = Double.parseDouble(etShopWeight.getText().toString());
                        Double num1 = Double.parseDouble(num);
                        Double tprice = price * weight * num1;
                        etPrice.setText("" + tprice);}
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (mode == 2) {
            // Edit mode installs the same three watchers, so the setText calls in getComData also
            // fire them as the lookup fills the form.
            etShopPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")) {
                        if (num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                        Double price = Double.parseDouble(etShopPrice.getText().toString());
                        Double weight = Double.parseDouble(etShopWeight.getText().toString());
                        Double num1 = Double.parseDouble(num);
                        Double tprice = price * weight * num1;
                        etPrice.setText("" + tprice);}
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etShopWeight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")) {
                        if (num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                        }else{
                        Double price = Double.parseDouble(etShopPrice.getText().toString());
                        Double weight = Double.parseDouble(etShopWeight.getText().toString());
                        Double num1 = Double.parseDouble(num);
                        Double tprice = price * weight * num1;
                        etPrice.setText("" + tprice);}
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    Log.i("test", "num.." + num);
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")) {
                        // Unlike the other watchers, this one also toasts when a field is empty,
                        // which happens while the lookup fills etNum or when the user clears the
                        // count.
                        if (num.equals("")||num.equals(" ")||w.equals("")||w.equals(" ")||p.equals("")||p.equals(" ")){
                            tprice_txt.setText("元");
                            Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                        }


                        else {
                            double price = Double.parseDouble(p);
                            double weight = Double.parseDouble(w);
                            double num1 = Double.parseDouble(num);
                            double tprice = price * weight * num1;
                            etPrice.setText("" + tprice);}

                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // These registrations are what route taps into onClick.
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
        switch (v.getId()) {
            // Three grade labels. The chosen text is mapped back in connectNet by its first
            // matching character, so 二级 is sent as level "2".
            case R.id.rlRelease_numText:
                data = new ArrayList<String>();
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
            // SelectTypeActivity answers request 500 with a "Text" label and an "id", handled in
            // onActivityResult.
            case R.id.rlRelease_classify:
                intent = new Intent(this, SelectTypeActivity.class);
                startActivityForResult(intent, 500);
                break;
            // index and currentItem are both set before the source dialog opens. currentItem is
            // read only when the upload response arrives, so tapping another slot meanwhile
            // redirects that response.
            case R.id.ivRelease_v1:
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
            // The weight pickers list mass and volume units first; type 2 fills both weight rows,
            // and type 3 fills only the second.
            case R.id.rlRelease_weight1:
                data = new ArrayList<String>();
                data.add("斤");
                data.add("千克");
                data.add("克");
                data.add("毫升");
                data.add("升");
                data.add("只");
                data.add("个");
                data.add("盒");
                data.add("罐");
                data.add("筒");
                data.add("袋");
                data.add("包");
                data.add("瓶");
                data.add("箱");
                data.add("桶");
                data.add("条");
                data.add("块");
                showNum(data, 2);
                break;
            case R.id.rlRelease_weight2:
                data = new ArrayList<String>();
                data.add("斤");
                data.add("千克");
                data.add("克");
                data.add("毫升");
                data.add("升");
                data.add("只");
                data.add("个");
                data.add("盒");
                data.add("罐");
                data.add("筒");
                data.add("袋");
                data.add("包");
                data.add("瓶");
                data.add("箱");
                data.add("桶");
                data.add("条");
                data.add("块");
                showNum(data, 3);
                break;
            // The count pickers list piece and package units first; type 4 fills both count rows,
            // and type 5 fills only the second.
            case R.id.rlRelease_num1:
                data = new ArrayList<String>();
                data.add("只");
                data.add("个");
                data.add("盒");
                data.add("罐");
                data.add("筒");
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
                showNum(data, 4);
                break;
            case R.id.rlRelease_num2:
                data = new ArrayList<String>();
                data.add("只");
                data.add("个");
                data.add("盒");
                data.add("罐");
                data.add("筒");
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
                showNum(data, 5);
                break;

            case R.id.rlRelease_ShopDescribe:
                // Mode 1 opens an empty description screen. In mode 2 the fetched goods' values
                // are passed as extras so that screen starts from them; both reply with request
                // 103.
                if (mode == 1) {
                    intent = new Intent(this, ShopDescribeActivity.class);
                    intent.putExtra("mode", mode);
                    startActivityForResult(intent, 103);
                } else if (mode == 2 && obj != null) {
                    intent = new Intent(this, ShopDescribeActivity.class);
                    intent.putExtra("mode", mode);
                    intent.putExtra("serial", obj.serial);
                    intent.putExtra("creat_time",obj.creat);
                    Log.i("test","获得的时间:"+obj.creat);
                    intent.putExtra("norm",obj.norm);
                    Log.i("test","规格："+obj.norm);
                    intent.putExtra("origin",obj.origin);
                    intent.putExtra("brand", obj.brand);
                    intent.putExtra("organic", obj.organic);
                    intent.putExtra("storage", obj.storage);
                    intent.putExtra("shelf", obj.shelf);
                    intent.putExtra("depict", obj.depict);
                    startActivityForResult(intent, 103);
                }
                break;
            case R.id.btnRelease_Submit:
                // Only the category is checked here; empty names or prices go to the server as
                // they are.
                if (tid == null) {
                    Toast.makeText(getApplicationContext(), "请选择商品分类", Toast.LENGTH_SHORT).show();
                } else
                    connectNet();

                break;
            case R.id.ivTool_Back:
                finish();
                break;

        }
    }

    /**
     * Opens a full-width bottom dialog 30% of the screen high, e.g. 576 px on a 1920 px screen.
     * Selecting on the wheel posts message type at once, so both buttons just close the dialog;
     * the choice is already applied.
     */
    private void showNum(ArrayList<String> list, final int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_wheel, null, false);
        // Stored in the shared dialog field, so the button handlers close whichever dialog showNum
        // created last.
        dialog = new Dialog(this, R.style.about_dialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = mScreenWidth; // 宽度
        lp.height = (int) (mScreenHeight * 0.3); // 高度
        dialogWindow.setWindowAnimations(R.style.dialog_anim_fade_out);
        dialogWindow.setAttributes(lp);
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
                // text is set before the message is sent, and the handler reads it later on the
                // main thread.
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

    //点击商品图片后出现的选择图片来源弹窗
    private void showPicture() {
        // Bottom dialog sized like showNum's. The camera button asks for request 100 and the
        // gallery button for request 101; the dialog closes as the chosen app starts.
        View view = LayoutInflater.from(this).inflate(R.layout.view_picture, null, false);
        final Dialog dialog = new Dialog(this, R.style.about_dialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = mScreenWidth; // 宽度
        lp.height = (int) (mScreenHeight * 0.3); // 高度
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
        btnCamera.setOnClickListener(new View.OnClickListener() {//拍照
            @Override
            public void onClick(View v) {
                // No output file is given, so the camera app returns only a small bitmap in the
                // "data" extra, which case 100 reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ReleseItemActivity.this.startActivityForResult(intent, 100);
                dialog.dismiss();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {//相册
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                intent2.setType("image/*");
                startActivityForResult(intent2, 101);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled whenever data is non-null; resultCode is not checked.
        if (data != null) {
            String path;
            switch (requestCode) {
                case 100:

                    Bundle extras = data.getExtras();
                    // Must match the file saveBitmap writes, since the upload reads the image back
                    // from this path.
                    String imagePath = Environment.getExternalStorageDirectory() + "/ZCAlliance/example.jpg";
                    if (extras != null) {
                        Bitmap bm = extras.getParcelable("data");
                        // Overwrites the fixed example.jpg with the returned thumbnail; without
                        // extras, the upload below sends whatever file already exists at that
                        // path.
                        saveBitmap(bm);
                    }
                    shangchuangImage(imagePath);
                    break;
                case 101:
                    // The gallery's content Uri is turned into a file path by BitmapUtils.getPath,
                    // because the upload needs a File.
                    Uri uri1 = data.getData();
                    path = BitmapUtils.getInstance().getPath(getApplicationContext(), uri1);
                    shangchuangImage(path);
                    break;
                case 103:
                    // Shows the saved-description hint and reloads the description from
                    // preferences through message 7.
                    shopms.setVisibility(View.VISIBLE);
                    message=new Message();
                    message.what=7;
                    mHandler.sendMessage(message);
                    break;
                case 200:
                    // A crop result (request 200, from startImageZoom) only clears the padding of
                    // the slot chosen by index; the returned bitmap is not displayed.
                    Bundle extras1 = data.getExtras();
                    if (extras1 != null) {
                        Bitmap bitmap1 = extras1.getParcelable("data");
                        switch (index) {
                            case 1:
                                ivRelease_v1.setPadding(0,0,0,0);
                                break;
                            case 2:
                                ivRelease_v2.setPadding(0,0,0,0);
                                break;
                            case 3:
                                ivRelease_v3.setPadding(0,0,0,0);
                                break;
                        }
                    }

                    break;
                case 500:
                    // The label goes to tvClassify through message 6, and the id becomes tid,
                    // which unblocks submit.
                    classify = data.getStringExtra("Text");
                    tid = data.getStringExtra("id");
                    Log.i("test", "产品类型id:" + tid);
                    message = new Message();
                    message.what = 6;
                    mHandler.sendMessage(message);
                    break;
            }
        }
    }

    //将bitmap转换成Uri,并保存在本地
    private Uri saveBitmap(Bitmap bm) {
        // Writes bm as JPEG at quality 85 to ZCAlliance/example.jpg on external storage, creating
        // the folder and file when missing, and overwrites it on every call. Returns the file Uri,
        // or null if writing fails.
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

    /**
     * Asks an image cropper for a 1:1 crop scaled to 300x300, returned in the result's "data"
     * extra under request 200.
     */
    private void startImageZoom(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 200);
    }

    //上传图片至服务器
    private void shangchuangImage(String path) {
        // The full-screen popup goes up before sending, and each callback below dismisses it.
        PopupZhuCe();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        File file = new File(path);
        try {
            // Sends the file as the multipart "upload" part with type image/png, whatever the real
            // format. If the file is missing, the exception is logged and the request still goes
            // out without that part.
            params.addBodyParameter("upload", new FileInputStream(file), file.length(), file.getName(), "image/png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String url = URLUtils.Url + "common/upload";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Gson gson = new Gson();
                // The whole response replaces pic; error "" is success, and name and url identify
                // the stored image.
                pic = gson.fromJson(responseInfo.result, UploadPic.class);
                System.out.println(pic.error);

                // The slot comes from currentItem at the moment the response arrives. On success
                // the slot shows the remote URL stretched to fit, and zhuCe keeps the url and the
                // name that connectNet later sends as image1, image2 or image3.
                if (currentItem == 1) {
                    if (pic.error.equals("")) {
                        Toast.makeText(getApplicationContext(), "已上传", Toast.LENGTH_LONG).show();
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivRelease_v1.setPadding(0,0,0,0);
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
                        ivRelease_v2.setPadding(0,0,0,0);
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
                        ivRelease_v3.setPadding(0,0,0,0);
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
                // On network failure the slot and zhuCe stay unchanged, so a previously uploaded
                // or looked-up photo is still submitted.
                Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_LONG).show();
                popup_chuanPic.dismiss();
            }
        });
    }


    /**
     * Copies the current view text into the submission fields: etShopWeight into bnum, tvWeight1
     * into punit, tvWeight2 into bale, tvNum2 into bunit and etNum into bind.
     */
    public void getPostData() {
        goods_name = etShopName.getText().toString();
        level = tvNumText.getText().toString();
        price = etShopPrice.getText().toString();
        bnum = etShopWeight.getText().toString();
        punit = tvWeight1.getText().toString();
        bale = tvWeight2.getText().toString();
        bunit = tvNum2.getText().toString();
        tprice = etPrice.getText().toString();
        bind = etNum.getText().toString();
    }

    //提交数据
    public void connectNet() {
        // getPostData must come first, so edits made after earlier submit attempts are sent.
        getPostData();
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("store_id", store_id);
        rp.addBodyParameter("goods_name", goods_name);
        Log.i("test", "名字：" + goods_name);
        rp.addBodyParameter("serial", serial);
        rp.addBodyParameter("tid", tid);
        Log.i("test", "产品分类：" + tid);
        // Image names come from zhuCe, filled by uploads or by the edit-mode lookup; a slot never
        // filled is sent as null.
        rp.addBodyParameter("image1", zhuCe.image1);
        rp.addBodyParameter("image2", zhuCe.image2);
        rp.addBodyParameter("image3", zhuCe.image3);
        rp.addBodyParameter("price", price);
        rp.addBodyParameter("bind", bind);
        rp.addBodyParameter("punit", punit);
        rp.addBodyParameter("bnum", bnum);
        rp.addBodyParameter("bale", bale);
        rp.addBodyParameter("bunit", bunit);
        // Any text without 一 or 二, including a grade row never chosen, is sent as level "3".
        if (level.contains("一")) {
            rp.addBodyParameter("level", "1");
        } else if (level.contains("二")) {
            rp.addBodyParameter("level", "2");
        } else
            rp.addBodyParameter("level", "3");
        // These description values come from getSharedData (defaults "" and organic 1) or, in edit
        // mode, from the lookup until message 7 reloads them.
        rp.addBodyParameter("depict", depict);
        rp.addBodyParameter("creat_time", creat_time.toString());
        rp.addBodyParameter("creat_address", creat_address);
        rp.addBodyParameter("norm", norm);
        rp.addBodyParameter("brand", brand);
        rp.addBodyParameter("organic", "" + organic);
        rp.addBodyParameter("ctype", ctype);
        rp.addBodyParameter("shelf", shelf);
        rp.addBodyParameter("y", activityFlag);
        // Mode 1 posts to addgoods/addgoods; any other mode posts to addgoods/editgoods and adds
        // goods_id.
        if (mode == 1) {
            url = URLUtils.Url + "addgoods/addgoods";
        } else {
            url = URLUtils.Url + "addgoods/editgoods";
            rp.addBodyParameter("goods_id", goods_id);
        }
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "得到的：" + responseInfo.result.toString());
                Gson gson = new Gson();
                DelComResultForJson json = gson.fromJson(responseInfo.result, DelComResultForJson.class);
                // An empty error string means success: this screen closes and MainActivity is
                // started. Any other error text is shown, and the form stays as it is.
                if (json != null) {
                    if (json.error.equals("")) {
                        Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        ReleseItemActivity.this.finish();
                        startActivity(in);

                    } else {
                        Toast.makeText(getApplicationContext(), "" + json.error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only transport failures reach here; the form is kept, so submit can be retried.
                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads the store id (key "user" in the "user" file) and the saved description from the
     * "comDescribed" file. Missing keys become "", with creat_time 0 and organic 1. It runs in
     * onCreate and again when the description screen returns.
     */
    public void getSharedData() {
        SharedPreferences shared1 = this.getSharedPreferences(ADDRESS, MODE_PRIVATE);
        store_id = shared1.getString(ADDRESS, "");
        Log.i("test", " store_id：" + store_id);
        store_name = shared1.getString("store_name", "");

        SharedPreferences shared = this.getSharedPreferences("comDescribed", MODE_PRIVATE);
        serial = shared.getString("serial", "");
        creat_time = shared.getLong("creat_time", 0);
        // The description is stored under "pack" but is sent as norm.
        norm = shared.getString("pack", "");
        Log.i("test", "包装：" + norm);
        creat_address = shared.getString("creat_address", "");
        brand = shared.getString("brand", "");
        organic = shared.getInt("organic", 1);
        ctype = shared.getString("ctype", "");
        shelf = shared.getString("shelf", "");
        depict = shared.getString("depict", "");
    }

    /**
     * These three set which photo slot the next upload response fills: 1 goods, 2 packaging, 3
     * stacking, matching ivRelease_v1..v3.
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

    /**
     * Shows a focusable full-screen "uploading" popup over the activity and keeps it in
     * popup_chuanPic for the callbacks to dismiss. Back closes it without stopping the request,
     * whose response still fills the slot.
     */
    private void PopupZhuCe() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shangchuanpic, null);
        TextView text = (TextView) view.findViewById(R.id.textView12);
        text.setText("正在上传，请稍后");
        view.setFocusableInTouchMode(true);
        popup_chuanPic = new PopupWindow(view, ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, true);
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

    /**
     * Posts goods_id to addgoods/findgoods and, on success, parses an EditComObj into obj. It then
     * fills the form, the three photo slots and their names in zhuCe, and the description fields
     * that connectNet sends.
     */
    public void getComData(String goods_id) {
        HttpUtils http = new HttpUtils();
        final RequestParams rp = new RequestParams();
        rp.addBodyParameter("goods_id", goods_id);
        String url = URLUtils.Url + "addgoods/findgoods";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "数据：" + responseInfo.result.toString());
                Gson gson = new Gson();
                obj = gson.fromJson(responseInfo.result, EditComObj.class);
                Log.i("test", "编辑：" + obj.toString());
                etShopName.setText(obj.name);
                etShopPrice.setText(obj.price);
                etPrice.setText(obj.tprice);
                etShopWeight.setText(obj.bnum);
                com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                String path = obj.photo;
                // Each name is stored even when null, so an unchanged slot resubmits the goods'
                // existing photo unless a new upload replaces it.
                zhuCe.image1 = path;
                if (path != null) {
                    ivRelease_v1.setPadding(0,0,0,0);
                    bit.display(ivRelease_v1, path);
                }
                String path1 = obj.pack;
                zhuCe.image2 = path1;
                if (path1 != null) {
                    ivRelease_v2.setPadding(0,0,0,0);
                    bit.display(ivRelease_v2,path1);
                }
                String path2 = obj.pile;
                zhuCe.image3 = path2;
                if (path2 != null) {
                    ivRelease_v3.setPadding(0,0,0,0);
                    bit.display(ivRelease_v3,path2);
                }
                // The description sent on submit is this goods' own until the description screen
                // saves a new one; creat comes as the 年月日 date that screen shows.
                serial = obj.serial;
                // Parsing with a ParsePosition returns null instead of throwing on text that does
                // not match the pattern, and creat_time then falls back to 0.
                Date creat = new SimpleDateFormat("yyyy年MM月dd日").parse("" + obj.creat, new ParsePosition(0));
                creat_time = creat != null ? creat.getTime() : 0L;
                norm = obj.norm;
                creat_address = obj.origin;
                brand = obj.brand;
                organic = obj.organic;
                ctype = obj.storage;
                shelf = obj.shelf;
                depict = obj.depict;
                // Set last, so its watcher recomputes etPrice from the three fetched fields and
                // replaces obj.tprice whenever all three parse as numbers.
                etNum.setText(obj.bind);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure obj stays null, so the form stays empty and the description row keeps
                // doing nothing.
                Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
