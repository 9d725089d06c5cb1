/*
 * Lets a merchant create a new group-buy product or edit an existing one, then post it to the
 * server. onCreate binds the views, and init reads the launch mode: 1 creates, and any other value
 * fetches the product through getComData. getSharedData loads the store id and the description
 * fields from two SharedPreferences files. Wheel-picker dialogs report each choice through
 * mHandler using the shared text field. Photo results are uploaded by shangchuangImage, and
 * currentItem picks which of three slots gets the returned name. On submit, connectNet gathers the
 * views and the stored fields into one POST to the add or edit endpoint.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发布商品
 */
public class MangageComitActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the preferences file that getSharedData reads for the store id (key "user") and the
     * store name.
     */
    private static final String ADDRESS = "user";
    /**
     * The image names and URLs uploaded on this screen. connectNet sends these names when they are
     * set.
     */
    private AddGoodsEntry zhuCe = new AddGoodsEntry();
    private Toolbar toolbar;
    private TextView tvTitle, shopms;
    private ImageView ivBack;
    private int currentItem;//点击的图片是第几个
    private TagFlowLayout tagFlowLayout;//商品属性
    private EditText etShopPrice, etShopWeight, etShopName, etPrice, zhongchou;
    private ImageView ivRelease_v1, ivRelease_v2, ivRelease_v3;
    private RelativeLayout rlNumText, rlClassify, rlWeight1, rlWeight2, rlNum1, rlNum2, rlShopDescribe, gon;
    private Button btnSubmit;
    private TextView tvNumText, tvWeight1, tvWeight2, tvNum1, tvNum2, tvClassify, tprice_txt;
    private CheckBox cbActivity;
    private EditText etNum;
    private PopupWindow popup_chuanPic;
    /**
     * Reused list. init fills it with the two tag labels, and each picker case in onClick replaces
     * it with fresh options before calling showNum. Reassigning the field does not change the list
     * the tag adapter was built with.
     */
    private ArrayList<String> data;
    private Intent intent;
    /**
     * Loaded from the "comDescribed" preferences in getSharedData, defaulting to "", and posted as
     * "serial" by connectNet.
     */
    private String serial;
    private TagAdapter<String> tagAdapter;//标签适配器
    /**
     * Loaded by getSharedData, defaulting to 0. connectNet posts it with toString(), so it must be
     * non-null by submit time; getSharedData in onCreate guarantees that.
     */
    private Long creat_time;
    /**
     * arrival and deadline hold epoch seconds as strings. "0" means no date was chosen, and the
     * submit button refuses to post while both are "0".
     */
    private String norm, creat_address, brand, ctype, shelf, arrival, deadline;
    private int organic;//是否有机
    /**
     * 1 comes from the launch intent, or is the default when the extra is missing. Any other value
     * takes the edit path; only 2 also gets the total-price watchers.
     */
    private int mode;//判断是编辑还是发布
    /**
     * Stays null until getComData succeeds, so in edit mode the description row does nothing
     * before the product data arrives.
     */
    private EditComObj obj;//获取的编辑数据
    private String store_id;
    private String store_name;
    private int mScreenHeight, mScreenWidth;
    private Dialog dialog;
    /**
     * Last value the wheel settled on. endSelect writes it before posting a message, and mHandler
     * copies it into the label chosen by msg.what.
     */
    private String text; //滚轮的值
    private Message message;
    /**
     * Set to 1–3 together with currentItem when a photo slot is tapped.
     */
    private int index;
    /**
     * Parsed response of the last image upload. Its error string is empty on success, and then its
     * url and name are used.
     */
    public UploadPic pic = new UploadPic();
    /**
     * Stored image names for the three slots: photo, pack and pile. They start as "" and
     * getComData fills them in edit mode. connectNet sends them for any slot where no new upload
     * set a name in zhuCe.
     */
    String pathbji = "";
    String pathbj1 = "";
    String pathbj2 = "";
    /**
     * Filled from the views by getPostData just before posting, except goods_id, which comes from
     * the launch intent in edit mode. tid is set by the category result or by getComData, and
     * submit is blocked while it is null.
     */
    public String goods_id, goods_name, level, price, bnum, punit, bale, bunit, depict, tid, tprice, bind;
    /**
     * activityFlag becomes "1" or "0" when the checkbox changes and is posted as "y". It stays
     * null until the box is first toggled. url is the endpoint chosen in connectNet.
     */
    private String classify, url, activityFlag;

    /**
     * init uses the views bound by initView, so that order must hold. getSharedData then fills
     * store id, dates and description fields, which the submit checks and connectNet read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_commodity);
        initView();
        init();
        getSharedData();
        // Registers this activity with the application object.
        MyApp.getInstance().addActivity(this);
    }

    /**
     * Binds every view this screen uses and hides the gon row from the start.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        shopms = (TextView) findViewById(R.id.shopms);
        gon= (RelativeLayout) findViewById(R.id.gon);
        gon.setVisibility(View.GONE);

        zhongchou = (EditText) findViewById(R.id.zhongchou);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tflRelease);          //商品属性标签布局
        etShopName = (EditText) findViewById(R.id.etRelease_ShopName);
        etShopWeight = (EditText) findViewById(R.id.etRelease_ShopWeight);
        etShopPrice = (EditText) findViewById(R.id.etRelease_ShopPrice);
        etNum = (EditText) findViewById(R.id.etRelease_num);
        etPrice = (EditText) findViewById(R.id.etRelease_Price);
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
        tvWeight1 = (TextView) findViewById(R.id.tvRelease_weight1);
        tvWeight2 = (TextView) findViewById(R.id.tvRelease_weight2);
        tvNum1 = (TextView) findViewById(R.id.tvRelease_num1);
        tvNum2 = (TextView) findViewById(R.id.tvRelease_num2);
        tvClassify = (TextView) findViewById(R.id.tvRelease_classify);
        cbActivity = (CheckBox) findViewById(R.id.cbRelease_activity);
        btnSubmit = (Button) findViewById(R.id.btnRelease_Submit);
        tprice_txt= (TextView) findViewById(R.id.tprice_txt);
    }

    private void init() {
        //启动的intent
       Intent in = getIntent();
        // Extra "mode" decides create (1, the default) or edit. The value is read again in onClick
        // and connectNet.
        mode = in.getIntExtra("mode", 1);
       //判断是编辑进入还是 发布进入
        if (mode == 1) {
            toolbar.setTitle("");
            tvTitle.setText("发布团购商品");
            // Both branches clear the toolbar's own title and show the heading in tvTitle, then
            // install the toolbar as the action bar.
            setSupportActionBar(toolbar);
        } else {               //从编辑进入需要从网络加载数据
            goods_id = in.getStringExtra("goods_id");
            Log.i("test", "goods_id" + goods_id);
            toolbar.setTitle("");
            tvTitle.setText("编辑团购商品");
            setSupportActionBar(toolbar);
            // The fetch is asynchronous. The form is filled later in the callback, after the rest
            // of init has already attached the listeners below.
            getComData(goods_id);
        }

        // Screen size from MyApp, used by the two bottom dialogs to span full width and 30% of the
        // height.
        mScreenWidth = MyApp.getInstance().getScreenWidth();
        mScreenHeight = MyApp.getInstance().getScreenHeight();

        data = new ArrayList<String>();
        data.add("优惠活动");
        data.add("晚上市场");

        // Each tag label is inflated from simple_text and shows its string from data.
        tagFlowLayout.setAdapter(tagAdapter = new TagAdapter<String>(data) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                //从xml获取要生成的布局
                TextView tv = (TextView) LayoutInflater.from(MangageComitActivity.this).inflate(R.layout.simple_text, parent, false);
                tv.setText(s);
                return tv;
            }
        });

        // Preselects the first tag at position 0.
        tagAdapter.setSelectedList(0);
        // Records the group-buy flag as "1" when checked and "0" when unchecked. In both states
        // the tag layout is hidden.
        cbActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {     //是否参加团购活动，1为是0为否
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activityFlag = "1";
                    tagFlowLayout.setVisibility(View.GONE);
                } else {
                    activityFlag ="0";
                    tagFlowLayout.setVisibility(View.GONE);
                }
            }
        });

        // Three watchers recompute the total price whenever unit price, weight or count changes.
        // Each reads all three fields, not just the one that changed.
        if (mode == 1) {
            etShopPrice.addTextChangedListener(new TextWatcher() {  //实施价钱监听！
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each field must be empty, digits, digits followed by a dot and optional
                    // digits, or a dot followed by digits. A lone "." or any letter fails and
                    // shows the "enter numbers" toast.
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    //判断输入是否全是数字，否则提示
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            ) {

                            //判断不为空，不为空则开始计算
                            if (!num.equals("") && !num.equals(" ") &&
                                    !w.equals("") && !w.equals(" ") &&
                                    !p.equals("") && !p.equals(" ")
                                    ) {
                                // Total is price × weight × count. For example, 2.5, 4 and 3 give
                                // 30.0, which is written into etPrice as "30.0" by string
                                // concatenation.
                                Double price = Double.parseDouble(etShopPrice.getText().toString());
                                Double weight = Double.parseDouble(etShopWeight.getText().toString());
                                Double num1 = Double.parseDouble(num);
                                Double tprice = price * weight * num1;
                                etPrice.setText("" + tprice);

                            } else {
                                // At least one field is empty, so nothing is computed and the
                                // previous total stays in etPrice.
                                tprice_txt.setText("元");
                            }
                        } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Same validation and product as the price watcher, fired by edits to the weight.
            etShopWeight.addTextChangedListener(new TextWatcher() {//实施重量监听！
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    //判断输入是否全是数字，否则提示
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            ) {

                        //判断不为空，不为空则开始计算
                        if (!num.equals("") && !num.equals(" ") &&
                                !w.equals("") && !w.equals(" ") &&
                                !p.equals("") && !p.equals(" ")
                                ) {
                            Double price = Double.parseDouble(etShopPrice.getText().toString());
                            Double weight = Double.parseDouble(etShopWeight.getText().toString());
                            Double num1 = Double.parseDouble(num);
                            Double tprice = price * weight * num1;
                            etPrice.setText("" + tprice);

                        } else {
                            tprice_txt.setText("元");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Same validation and product again, fired by edits to the count.
            etNum.addTextChangedListener(new TextWatcher() {//实施数量监听！
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    //判断输入是否全是数字，否则提示
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            ) {

                        //判断不为空，不为空则开始计算
                        if (!num.equals("") && !num.equals(" ") &&
                                !w.equals("") && !w.equals(" ") &&
                                !p.equals("") && !p.equals(" ")
                                ) {
                            Double price = Double.parseDouble(etShopPrice.getText().toString());
                            Double weight = Double.parseDouble(etShopWeight.getText().toString());
                            Double num1 = Double.parseDouble(num);
                            Double tprice = price * weight * num1;
                            etPrice.setText("" + tprice);

                        } else {
                            tprice_txt.setText("元");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        } else if (mode == 2) {
            // Edit mode gets the same three watchers. They are already attached when getComData's
            // callback fills these fields, so that fill triggers them too.
            etShopPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();
                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            ) {
                        //判断不为空，不为空则开始计算
                        if (!num.equals("") && !num.equals(" ") &&
                                !w.equals("") && !w.equals(" ") &&
                                !p.equals("") && !p.equals(" ")
                                ) {
                            Double price = Double.parseDouble(etShopPrice.getText().toString());
                            Double weight = Double.parseDouble(etShopWeight.getText().toString());
                            Double num1 = Double.parseDouble(num);
                            Double tprice = price * weight * num1;
                            etPrice.setText("" + tprice);

                        } else {
                            tprice_txt.setText("元");
                        }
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

                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            &&
                            p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")
                            ) {

                        //判断不为空，不为空则开始计算
                        if (!num.equals("") && !num.equals(" ") &&
                                !w.equals("") && !w.equals(" ") &&
                                !p.equals("") && !p.equals(" ")
                                ) {
                            Double price = Double.parseDouble(etShopPrice.getText().toString());
                            Double weight = Double.parseDouble(etShopWeight.getText().toString());
                            Double num1 = Double.parseDouble(num);
                            Double tprice = price * weight * num1;
                            etPrice.setText("" + tprice);

                        } else {
                            tprice_txt.setText("元");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Differs from the others in one way: an empty field also shows the "enter numbers"
            // toast here, besides resetting tprice_txt.
            etNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String num = etNum.getText().toString();
                    Log.i("test","num.."+num);
                    String w = etShopWeight.getText().toString();
                    String p = etShopPrice.getText().toString();

                    if (num.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+") && w.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")  && p.matches("[0-9]*|[0-9]+[.][0-9]*|[.][0-9]+")) {

                        //判断不为空，不为空则开始计算
                        if (!num.equals("") && !num.equals(" ") &&  !w.equals("") && !w.equals(" ") &&!p.equals("") && !p.equals(" ")) {
                            // Parses the strings already read above instead of reading the views a
                            // second time.
                            double price = Double.parseDouble(p);
                            double weight = Double.parseDouble(w);
                            double num1 = Double.parseDouble(num);
                            double tprice = price * weight * num1;
                            etPrice.setText("" + tprice);

                        } else {
                            tprice_txt.setText("元");
                            Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_SHORT).show();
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
        // All row, image, submit and back taps are routed to onClick by view id.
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

    /**
     * Dispatches by view id. Picker rows open showNum with an option list and a type code, image
     * slots open the photo chooser, and the remaining rows start other activities for a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRelease_numText:        //商品级别
                // Builds the three grade labels. connectNet later turns the chosen label back into
                // "1", "2" or "3".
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
                // Type 1 makes mHandler write the choice into tvNumText.
                showNum(data, 1);
                break;

            case R.id.rlRelease_classify:        //商品分类
                // Request code 500. The category screen returns "Text" and "id", which become
                // classify and tid.
                intent = new Intent(this, SelectTypeActivity.class);
                startActivityForResult(intent, 500);
                break;

            case R.id.ivRelease_v1:       //商品实拍
                // index and currentItem are set before the chooser opens, because the later upload
                // callback uses currentItem to decide which slot gets the image.
                index = 1;
                showPicture();
                clickShipai();
                break;

            case R.id.ivRelease_v2:               //商品包装
                index = 2;
                showPicture();
                clickBaozhuang();
                break;
            case R.id.ivRelease_v3:            //商品堆放
                index = 3;
                showPicture();
                clickDuifang();
                break;
            case R.id.rlRelease_weight1:         //商品重量1
                // Type 2 writes the chosen unit into both weight labels, so the first pick also
                // presets the second.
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
                data.add("筐");
                data.add("袋");
                data.add("包");
                data.add("瓶");
                data.add("箱");
                data.add("桶");
                data.add("条");
                data.add("块");
                showNum(data, 2);
                break;

            // Type 3 changes only the second weight label.
            case R.id.rlRelease_weight2:       //商品重量2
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
                data.add("筐");
                data.add("袋");
                data.add("包");
                data.add("瓶");
                data.add("箱");
                data.add("桶");
                data.add("条");
                data.add("块");
                showNum(data, 3);
                break;

            // Type 4 writes the chosen unit into both count labels.
            case R.id.rlRelease_num1:        //商品数量1
                data = new ArrayList<String>();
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
                showNum(data, 4);
                break;

            // Type 5 changes only the second count label.
            case R.id.rlRelease_num2:     //商品数量2
                data = new ArrayList<String>();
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
                showNum(data, 5);
                break;

            case R.id.rlRelease_ShopDescribe:       //商品描述
                // In create mode the description screen opens with only the mode. Its result is
                // handled under request code 103.
                if (mode == 1) {
                    intent = new Intent(this, ShopDescribeZCActivity.class);
                    intent.putExtra("mode", mode);
                    startActivityForResult(intent, 103);
                } else if (mode == 2 && obj != null) {
                    intent = new Intent(this, ShopDescribeZCActivity.class);
                    intent.putExtra("mode", mode);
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
                    intent.putExtra("depict", obj.depict);
                    intent.putExtra("arrival", obj.arrival);
                    intent.putExtra("deadline", obj.deadline);

                    startActivityForResult(intent, 103);
                }
                break;
            case R.id.btnRelease_Submit:        //确认发布
                // Submission needs a category. After that, it is blocked only when both dates are
                // "0"; one chosen date is enough to pass.
                if (tid == null) {
                    Toast.makeText(getApplicationContext(), "请选择商品分类", Toast.LENGTH_SHORT).show();
                } else {
                    if (arrival.equals("0") && deadline.equals("0")) {
                        Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                    } else {
                        connectNet();
                    }
                }
                break;
            // Closes the screen without saving.
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }

    /**
     * Bottom wheel dialog. type is carried as msg.what so mHandler knows which label to update.
     */
    private void showNum(ArrayList<String> data, final int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_wheel, null, false);

        dialog = new Dialog(this, R.style.about_dialog);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        /*
        * 将对话框的大小按屏幕大小的百分比设置
        */
        dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        lp.width = mScreenWidth; // 宽度
        // Height is 30% of the screen: on a 1920-pixel-high screen this is (int)576.0 = 576.
        lp.height = (int) (mScreenHeight * 0.3); // 高度
        dialogWindow.setWindowAnimations(R.style.dialog_anim_fade_out); // 添加动画
        dialogWindow.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final WheelView wheelView = (WheelView) view.findViewById(R.id.wvNum);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button sure_btn = (Button) view.findViewById(R.id.sure_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm only closes the dialog. The choice was already applied through endSelect each
        // time the wheel stopped.
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        wheelView.setData(data);
        wheelView.setDefault(3);
        // Stores the settled value in the shared text field and posts a message, so the label
        // update runs on the handler.
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String t) {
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

    /**
     * Applies picker and category results to the labels, and on type 7 reloads the stored
     * description. Types 1–5 come from showNum, 6 from the category result and 7 from the
     * description result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvNumText.setText(text);
                    break;

                // The first weight pick fills both weight labels; type 3 later changes only the
                // second.
                case 2:          //商品重量单位
                    tvWeight1.setText(text);
                    tvWeight2.setText(text);
                    break;

                case 3:
                    tvWeight2.setText(text);
                    break;

                // The first count pick fills both count labels; type 5 later changes only the
                // second.
                case 4:
                    tvNum1.setText(text);
                    tvNum2.setText(text);
                    break;

                case 5:
                    tvNum2.setText(text);
                    break;
                case 6:
                    // classify was set in onActivityResult just before this message was posted.
                    tvClassify.setText(classify);
                    break;
                case 7:
                    // Re-reads both preference files so the new description values reach
                    // connectNet.
                    getSharedData();
                    break;
            }
        }
    };

    /**
     * Bottom chooser with camera, gallery and cancel. Each button closes the dialog after starting
     * its activity.
     */
    private void showPicture() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_picture, null, false);

        final Dialog dialog = new Dialog(this, R.style.about_dialog);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        /*
        * 将对话框的大小按屏幕大小的百分比设置
        */
        dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        lp.width = mScreenWidth; // 宽度
        lp.height = (int) (mScreenHeight * 0.3); // 高度
        dialogWindow.setWindowAnimations(R.style.dialog_anim_fade_out); // 添加动画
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

                // Request code 100. Without an output location, the camera app returns a small
                // bitmap in the "data" extra.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                startActivityForResult(intent, 100);

                dialog.dismiss();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 asks for any image content. The result is a Uri in getData().
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 101);

                dialog.dismiss();
            }
        });

    }

    /**
     * Routes results by request code: 100 and 101 upload an image, 103 reloads the description,
     * 500 sets the category.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an Intent stops here, whatever its resultCode, so the switch always
        // has data to read.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100:    //相机
                //提取返回数据
                Bundle extras = data.getExtras();
                // Fixed file that saveBitmap writes to; shangchuangImage then uploads that same
                // file.
                String path = Environment.getExternalStorageDirectory() + "/ZCAlliance/example.jpg";
                if (extras != null) {
                    Bitmap bm = extras.getParcelable("data");
                    saveBitmap(bm);
                }
                shangchuangImage(path);
                break;
            case 101:    //相册
                Uri uri = data.getData();
                // Turns the gallery Uri into a file path through BitmapUtils.getPath, then uploads
                // from that path.
                String path1 = BitmapUtils.getInstance().getPath(getApplicationContext(), uri);
                shangchuangImage(path1);
                break;
            case 103:    //商品描述跳转
                // Shows shopms and posts type 7, so the description fields are reloaded through
                // the handler.
                shopms.setVisibility(View.VISIBLE);
                message = new Message();
                message.what = 7;
                mHandler.sendMessage(message);
                break;
            case 200:     //切图
                Bundle extras2 = data.getExtras();
                if (extras2 != null) {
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
                // The category name goes to the label via type 6. tid is what unblocks the submit
                // button and is posted to the server.
                classify = data.getStringExtra("Text");     // 底部分类
                tid = data.getStringExtra("id");          //产品类型id
                Log.i("test", "产品类型id:" + tid);
                message = new Message();
                message.what = 6;
                mHandler.sendMessage(message);
                break;
        }
    }

    /**
     * Writes the bitmap to ZCAlliance/example.jpg on external storage. The folder and file are
     * created if missing, and any earlier image is overwritten. Returns the file's Uri, or null if
     * writing fails.
     */
    private Uri saveBitmap(Bitmap bm) {
        Uri uri = null;
        //指定我们想要存储文件的地址
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/ZCAlliance");
        //如果指定的文件夹不存在,则创建该文件夹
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

            // JPEG at quality 85 out of 100.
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

    private void startImageZoom(Uri uri) {
        Intent intent = new Intent();

        intent.setAction("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");     //设置数据源   data：内容    type:文件类型（MIME类型）

        intent.putExtra("crop", "true");          //显示View 可裁剪
        intent.putExtra("aspectX", 1);              //x轴比例
        intent.putExtra("aspectY", 1);            //y轴比例
        intent.putExtra("outputX", 300);             //裁剪区域的宽
        intent.putExtra("outputY", 300);             //裁剪区域的高
        intent.putExtra("return-data", true);      //是否将剪切的图片返回
        startActivityForResult(intent, 200);
    }

    /**
     * Shows the blocking "uploading" popup, then posts the file as multipart field "upload". The
     * callback places the result in the slot chosen by currentItem.
     */
    private void shangchuangImage(String path) {
        PopupZhuCe();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        File file = new File(path);
        try {
            params.addBodyParameter("upload", new FileInputStream(file), file.length(), file.getName(), "image/png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Upload endpoint on the base URL from URLUtils.
        String url = URLUtils.Url + "common/upload";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // Replaces pic with the parsed response; its error, url and name fields drive the
                // branches below.
                pic = gson.fromJson(responseInfo.result, UploadPic.class);
                System.out.println(pic.error);
                //商品实拍
                if (currentItem == 1) {
                    // An empty error string means success. The image is loaded from the returned
                    // url into the slot, and the returned name is kept in zhuCe for connectNet.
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
                    // Each slot branch closes the popup whether the upload succeeded or not.
                    popup_chuanPic.dismiss();
                }
                //商品包装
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
                //商品堆放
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
                // On a transport failure no slot is changed and the popup is closed.
                Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_LONG).show();
                popup_chuanPic.dismiss();
            }
        });

    }

    /**
     * 获取数据
     **/
    public void getPostData() {
        // Copies the current view text into the post fields. connectNet calls this first, so the
        // values reflect the screen at submit time.
        goods_name = etShopName.getText().toString(); //商品名
        level = tvNumText.getText().toString();     //级别
        price = etShopPrice.getText().toString();    // 单价
        bnum = etShopWeight.getText().toString();             //商品重量1
        punit = tvWeight1.getText().toString();     //单位
        bale = tvWeight2.getText().toString();    //商品重量2
        bunit = tvNum2.getText().toString();       //商品数量2
        tprice = etPrice.getText().toString();   //总价
        bind = etNum.getText().toString();     //商品数量1

    }

    /**
     * 提交网络
     **/
    public void connectNet() {
        // Builds one POST from three sources: view values via getPostData, description and date
        // fields from getSharedData, and image names from zhuCe or the stored fallbacks.
        getPostData(); //获取 post数据

        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        // store_id is whatever the "user" key held in the user preferences, or "" if absent.
        rp.addBodyParameter("store_id", store_id);
        rp.addBodyParameter("goods_name", goods_name);
        Log.i("test", "名字：" + goods_name);
        rp.addBodyParameter("serial", serial);
        rp.addBodyParameter("tid", tid);
        Log.i("test", "产品分类：" + tid);

        // A new upload's name in zhuCe takes priority. Otherwise the stored name is sent: the name
        // fetched in edit mode, or "" in create mode.
        if (zhuCe.image1 == null) {
            rp.addBodyParameter("image1", pathbji);
            System.out.println("pathbji-------------------------" + pathbji);
        } else {
            rp.addBodyParameter("image1", zhuCe.image1);
            System.out.println("pathbji++++++++++++++++++++++++" + zhuCe.image1);
        }
        if (zhuCe.image2 == null) {
            rp.addBodyParameter("image2", pathbj1);
        } else {
            rp.addBodyParameter("image2", zhuCe.image2);
        }
        if (zhuCe.image3 == null) {
            rp.addBodyParameter("image3", pathbj2);
        } else {
            rp.addBodyParameter("image3", zhuCe.image3);
        }
        rp.addBodyParameter("price", price);
        rp.addBodyParameter("bind", bind);
        rp.addBodyParameter("punit", punit);
        rp.addBodyParameter("bnum", bnum);
        //分级转换
        if (level.contains("一")) {
            // The label is matched by its Chinese numeral. "二级" gives "2", and any text without
            // the numerals for one or two, including an unchosen label, is sent as "3".
            rp.addBodyParameter("level", "1");
        } else if (level.contains("二")) {
            rp.addBodyParameter("level", "2");
        } else {
            rp.addBodyParameter("level", "3");
        }
        rp.addBodyParameter("bale", bale);
        rp.addBodyParameter("bunit", bunit);

        // These description fields were last loaded by getSharedData, either in onCreate or after
        // the description screen returned.
        rp.addBodyParameter("depict", depict);
        rp.addBodyParameter("creat_time", creat_time.toString());
        rp.addBodyParameter("creat_address", creat_address);
        rp.addBodyParameter("norm", norm);
        rp.addBodyParameter("brand", brand);
        rp.addBodyParameter("organic", "" + organic);
        rp.addBodyParameter("ctype", ctype);
        rp.addBodyParameter("shelf", shelf);
        // The group-buy flag is posted as "y".
        rp.addBodyParameter("y", activityFlag);
        rp.addBodyParameter("arrival", arrival);
        rp.addBodyParameter("deadline", deadline);
        // Posted as "need", taken straight from the zhongchou field.
        rp.addBodyParameter("need", zhongchou.getText().toString());

        if (mode == 1) {
            // Mode 1 posts to addgoods. Every other mode posts to editgoods and also sends
            // goods_id.
            url = URLUtils.Url + "addpchips/addgoods";
        } else {
            url = URLUtils.Url + "addpchips/editgoods";
            rp.addBodyParameter("goods_id", goods_id);
        }
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "得到的：" + responseInfo.result.toString());
                Gson gson = new Gson();
                // The server reply is parsed into DelComResultForJson; only its error field is
                // checked.
                DelComResultForJson json = gson.fromJson(responseInfo.result, DelComResultForJson.class);
                if (json != null) {
                    // An empty error means success: a toast, the "ToCollect" broadcast action,
                    // then the screen closes.
                    if (json.error.equals("")) {
                        Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        //发送广播
                        Intent mIntent = new Intent("ToCollect");
                        sendBroadcast(mIntent);

                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the screen stays open with its inputs intact, so the user
                // can submit again.
                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取描述的数据返回
     **/
    public void getSharedData() {
        // Reads the store identity from the "user" file and the product description from
        // "comDescribed". Missing keys fall back to "", 0 or 1, as given in each call.
        SharedPreferences shared1 = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        store_id = shared1.getString("user", "");
        Log.i("test", " store_id：" + store_id);
        store_name = shared1.getString("store_name", "");

        SharedPreferences shared = getSharedPreferences("comDescribed", MODE_PRIVATE);
        serial = shared.getString("serial", "");
        creat_time = shared.getLong("creat_time", 0);
        // The "pack" key is loaded into norm and posted as "norm".
        norm = shared.getString("pack", "");
        Log.i("test", "包装：" + norm);
        creat_address = shared.getString("creat_address", "");
        brand = shared.getString("brand", "");
        // organic defaults to 1 when the key is absent.
        organic = shared.getInt("organic", 1);
        ctype = shared.getString("ctype", "");
        shelf = shared.getString("shelf", "");
        depict = shared.getString("depict", "");

        String arrival1 = shared.getString("arrival", "");
        String deadline1 = shared.getString("deadline", "");
        // Dates are turned into epoch seconds. A blank or unparsable date yields "0" (not chosen),
        // because getStringToDate falls back to 0.
        arrival = "" + getStringToDate(arrival1) / 1000;
        deadline = "" + getStringToDate(deadline1) / 1000;

        System.out.println("arrival" + arrival + "  " + deadline);
    }

    //转换时间
    public static long getStringToDate(String time) {
        // Parses a "yyyy-MM-dd" string in the device's default time zone and returns epoch
        // milliseconds. Any parse failure, including empty or null input, is caught and leaves
        // Date(0), so the result is 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(0);
        try {
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Marks the photo slot as the target of the next upload.
     */
    private void clickShipai() {
        currentItem = 1;
    }

    /**
     * Marks the pack slot as the target of the next upload.
     */
    private void clickBaozhuang() {
        currentItem = 2;
    }

    /**
     * Marks the pile slot as the target of the next upload.
     */
    private void clickDuifang() {
        currentItem = 3;
    }

    //上传图片弹出框
    private void PopupZhuCe() {
        // Full-screen focusable popup with a "please wait" message, stored in popup_chuanPic so
        // the upload callbacks can close it.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shangchuanpic, null);
        TextView textView = (TextView) view.findViewById(R.id.textView12);
        textView.setText("正在上传，请稍后");
        view.setFocusableInTouchMode(true);
        // Focusable, so it takes key events, and full-screen, so it covers the form during the
        // upload.
        popup_chuanPic = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        popup_chuanPic.showAtLocation(view, Gravity.CENTER, 0, 0);
        //返回键监听
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes only the popup and consumes the key; the upload request keeps
                // running.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popup_chuanPic.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取编辑的信息
     **/
    public void getComData(String goods_id) {
        // Posts goods_id to findgoods. On success the reply is parsed into obj and the form,
        // category, dates and image names are filled from it.
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("goods_id", goods_id);
        String url = URLUtils.Url + "addpchips/findgoods";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "数据：" + responseInfo.result.toString());
                Gson gson = new Gson();
                // The parsed product is kept in obj, which the description row passes to the next
                // screen in edit mode.
                obj = gson.fromJson(responseInfo.result, EditComObj.class);
                Log.i("test", "编辑：" + obj.toString());
                // Each setText on price, weight and count also fires the edit-mode watchers
                // attached in init.
                etShopName.setText(obj.name);
                etShopPrice.setText(obj.price);
                etPrice.setText(obj.tprice);
                etShopWeight.setText(obj.bnum);
                tvClassify.setText(obj.tname);
                shopms.setVisibility(View.VISIBLE);
                zhongchou.setText(obj.need);
                // The server sends one weight unit and one count unit, so each is shown in both of
                // its labels.
                tvWeight1.setText(obj.punit);
                tvWeight2.setText(obj.punit);
                tvNum2.setText(obj.bunit);
                tvNum1.setText(obj.bunit);
                // Setting tid here lets an edited product pass the category check without choosing
                // again.
                tid = obj.type;
                // The server dates replace the preference dates only when both are nonzero.
                // Otherwise the values from getSharedData stay.
                if(!obj.arrival.equals("0")&&!obj.deadline.equals("0")){
                arrival = obj.arrival;
                deadline = obj.deadline;}
                // The level is matched by digit. "2" shows 二级, and anything with neither "1" nor
                // "2" shows 三级.
                if (obj.level.contains("1")) {
                    tvNumText.setText("一级");
                } else if (obj.level.contains("2")) {
                    tvNumText.setText("二级");
                } else {
                    tvNumText.setText("三级");
                }
                //显示已上传的图片
                // new对象
                com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                // Stored names are shown from the "imgs/" path under the base URL. connectNet
                // re-sends them when the slot gets no new upload.
                pathbji = obj.photo;
                if (pathbji != null) {
                    ivRelease_v1.setPadding(0, 0, 0, 0);
                    bit.display(ivRelease_v1, URLUtils.Url + "imgs/" + pathbji);
                }
                pathbj1 = obj.pack;
                if (pathbj1 != null) {
                    ivRelease_v2.setPadding(0, 0, 0, 0);
                    bit.display(ivRelease_v2, URLUtils.Url + "imgs/" + pathbj1);
                }

                pathbj2 = obj.pile;
                if (pathbj2 != null) {
                    ivRelease_v3.setPadding(0, 0, 0, 0);
                    bit.display(ivRelease_v3, URLUtils.Url + "imgs/" + pathbj2);

                }
                // This is the last field filled, so its watcher recomputes etPrice from price,
                // weight and count when all are numeric, replacing the total set from obj.tprice.
                etNum.setText(obj.bind);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the form stays empty, and obj stays null.
                Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
