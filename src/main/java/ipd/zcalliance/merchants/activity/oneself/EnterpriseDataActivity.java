/*
 * Read-only company profile screen: it requests the logged-in user's record from the server and,
 * once the reply arrives, copies its fields and six photo URLs into the layout. The request is
 * started at the top of init, before the views are looked up, which works because the xUtils
 * callback is delivered later on the main thread, after init has assigned every view field.
 * writeData runs only when the reply's error string is empty; a network failure shows a toast and
 * closes the screen three seconds later.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.objectpojo.GetInfoData;
import ipd.zcalliance.merchants.utils.URLUtils;

/*
* 企业 资料.
* */
public class EnterpriseDataActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;                                //标题栏
    private TextView tvTitle;                                //标题
    private ImageView ivBack;                                //标题栏返回键
    /**
     * Starts as an empty object and is replaced by the parsed reply; writeData reads obj.user from
     * it, so it must only run after a successful parse.
     */
    private GetInfoData obj=new GetInfoData();              //联网数据

    private  TextView which_market;                         //所在菜场
    private  TextView market_type;                          //菜场类型
    private  TextView shops_name;                           //店铺名字
    private  TextView which_area;                           //店铺所在区域
    private  TextView shop_address;                         //店铺地址
    private TextView person_name;                           //法人姓名
    private TextView id_card_num;                           //身份证号
    private TextView tel_num;                               //手机号码
    private ImageView ivSend_v1;                            //照片1
    private ImageView ivSend_v2;                            //照片2
    private ImageView ivSend_v3;                            //照片3
    private ImageView ivSend_v4;                            //照片4
    private ImageView ivSend_v5;                            //照片5
    private ImageView ivSend_v6;                            //照片6

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_data);
        init();
    }

    /*
     * 初始化数据.
     * */
    private void init() {
        // Only starts the request; nothing here waits for it, so the view lookups below finish
        // before the reply can be handled.
        getInfoData();
        toolbar=(Toolbar)findViewById(R.id.tbToolBar);
        tvTitle=(TextView)findViewById(R.id.tvTool_text);
        ivBack=(ImageView)findViewById(R.id.ivTool_Back);  //返回
        //菜场名称
        which_market=(TextView)findViewById(R.id.which_market);
        //类型
        market_type=(TextView)findViewById(R.id.market_type);
        //商业名称
        shops_name=(TextView)findViewById(R.id.shops_name);
        //区域位置
        which_area=(TextView)findViewById(R.id.which_area);
        //商铺地址
        shop_address=(TextView)findViewById(R.id.shop_address);
        //联系人姓名
        person_name=(TextView)findViewById(R.id.person_name);
        //身份证号
        id_card_num=(TextView)findViewById(R.id.id_card_num);
        //手机号码
        tel_num=(TextView)findViewById(R.id.tel_num);

        //资质照片1
        ivSend_v1=(ImageView)findViewById(R.id.ivSend_v1);
        //资质照片2
        ivSend_v2=(ImageView)findViewById(R.id.ivSend_v2);
        //资质照片3
        ivSend_v3=(ImageView)findViewById(R.id.ivSend_v3);
        //资质照片4
        ivSend_v4=(ImageView)findViewById(R.id.ivSend_v4);
        //资质照片5
        ivSend_v5=(ImageView)findViewById(R.id.ivSend_v5);
        //资质照片6
        ivSend_v6=(ImageView)findViewById(R.id.ivSend_v6);


        /*
        *标题处理.
        * */
        toolbar.setTitle("");
        tvTitle.setText("企业资料");
        setSupportActionBar(toolbar);

        ivBack.setOnClickListener(this); //返回

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so every other id reaches the empty
        // default.
        switch (v.getId()) {
            case R.id.ivTool_Back:
                finish();
                break;
            default:
                break;
        }
    }

    /*
    * 获取菜场 企业资料信息.
    * */
    public void getInfoData(){
        // The record is looked up by the id stored under "user" in the "user" preferences; with no
        // stored id the request sends an empty string.
        SharedPreferences sp2 = getSharedPreferences("user", MODE_PRIVATE);
        String id = sp2.getString("user", "");
        Log.i("test","id.:"+id);

        RequestParams rp=new RequestParams();
        rp.addBodyParameter("id",id);
        HttpUtils http=new HttpUtils();
        String url= URLUtils.Url+"buser/getinfo";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "数据：" + (responseInfo.result.toString()));
                Gson gson = new Gson();
            // Gson fills GetInfoData by matching JSON keys to its field names; keys the reply
            // lacks leave the matching fields at their Java defaults.
            obj = gson.fromJson(responseInfo.result, GetInfoData.class);
                Log.i("test", "所在菜场：" + (obj.user == null ? null : obj.user.name)); //出错的回复可能不带user
                // Success is signalled by an empty error string; any other value keeps the
                // layout's placeholder text and shows a toast instead.
                if(obj.error.equals("")){
                    writeData(); //写入数据
                }else{
                    Toast.makeText(getApplicationContext(),"获取数据失败，程序员正在抢救",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(),"获取网络数据失败",Toast.LENGTH_SHORT).show();
                //三秒后关闭页面, 不阻塞主线程.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
            }
        });

    }

    /*修改界面数据.*/
    public void writeData(){
        /*
        * 市场类型 1 产地市场 2 美食外卖 3 连锁超市
        * */
        Log.i("test","市场类型："+obj.user.type);
        // Worked example: type 2 sets "美食外卖"; a code outside 1 to 3 falls to default and leaves
        // market_type as the layout set it.
        switch (obj.user.type){
            case 1:
                market_type.setText("产地市场");
                break;
            case 2:
                market_type.setText("美食外卖");
                break;
            case 3:
                market_type.setText("连锁超市");
                break;
            default:
                break;
        }
        //所在菜场
        which_market.setText(obj.user.market);
        //店铺名称
        shops_name.setText(obj.user.name);
        //店铺所在区域
        Log.i("test","区域："+obj.user.c_address);
        // Fields missing from the reply arrive as null, and TextView.setText(null) just shows
        // empty text, so partial records still render.
        which_area.setText(obj.user.c_address);
        //店铺详细地址
        shop_address.setText(obj.user.address);
        //法人真实姓名
        person_name.setText(obj.user.real);
        //身份证号
        id_card_num.setText(obj.user.idcard);
        //手机号码
        tel_num.setText(obj.user.mobile);

        //6张资质照片.
        String path=obj.user.card0;
        String path1=obj.user.card1;
        String path2=obj.user.card2;
        String path3=obj.user.card3;
        String path4=obj.user.card4;
        String path5=obj.user.card5;

        // One BitmapUtils instance loads all six URLs in the background, each into its own
        // ImageView, card0 to ivSend_v1 through card5 to ivSend_v6 in order.
        BitmapUtils bit=new BitmapUtils(getApplicationContext());
        bit.display(ivSend_v1,path);
        bit.display(ivSend_v2,path1);
        bit.display(ivSend_v3,path2);
        bit.display(ivSend_v4,path3);
        bit.display(ivSend_v5,path4);
        bit.display(ivSend_v6,path5);


    }

}
