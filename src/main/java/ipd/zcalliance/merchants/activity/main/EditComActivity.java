/*
 * Opens the goods-editing screen by inflating activity_edit_com. onCreate does nothing else, so
 * none of the view, form or upload fields below are looked up or filled when the screen starts.
 */
package ipd.zcalliance.merchants.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.entity.AddGoodsEntry;
import ipd.zcalliance.merchants.entity.UploadPic;
import ipd.zcalliance.merchants.view.flowlayout.TagAdapter;
import ipd.zcalliance.merchants.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * 编辑商品详情界面
 */
public class EditComActivity extends AppCompatActivity {

    private Button btnSubmit;
    private ImageView ivRelease_v1,ivRelease_v2,ivRelease_v3,ivBack;
    private TextView tvClassify,tvWeight1,tvWeight2,tvNumText,tvTitle,tvNum1,tvNum2;

    private Message message;
    /**
     * Its value equals "user", the name the list screens pass to getSharedPreferences when they
     * read the stored session id.
     */
    private static final String ADDRESS = "user";
    private Intent intent;
    private String pack;
    private String serial;
    private String brand;
    private String shelf;
    private int organic;
    private int index;
    private ArrayList<String> data;
    private TagFlowLayout tagFlowLayout;
    private RelativeLayout rlShopDescribe;
    private CheckBox cbActivity;
    private EditText etShopName,etPrice,etShopPrice,etShopWeight;
    private EditText etNum;
    private TagAdapter<String> tagAdapter;
    private String classify;
    private String creat_address;
    private Long creat_time;
    private String ctype;

    private RelativeLayout rlClassify, rlWeight1,rlWeight2,rlNumText,rlNum1,rlNum2;
    private PopupWindow popup_chuanPic;
    private int currentItem;

    private Toolbar toolbar;

    /**
     * Being static, this single AddGoodsEntry is shared by every instance of the screen and
     * outlives each of them for as long as the class stays loaded. State put into it during one
     * edit session is still there in the next.
     */
    private static AddGoodsEntry zhuCe = new AddGoodsEntry();
    public String goods_name;
    public String bnum;
    public String price;
    public String bunit;
    public String tprice;
    public String punit;
    public String tid;
    public String depict;
    public String level;
    private String store_id;
    private String store_name;
    /**
     * Unlike zhuCe, pic is created per instance and is discarded with the activity.
     */
    public UploadPic pic = new UploadPic();
    private int mScreenHeight;
    private int mScreenWidth;
    public String bale;
    public String bind;

    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here and no views are bound, so every view field stays null until
        // something assigns it.
        setContentView(R.layout.activity_edit_com);
    }
}
