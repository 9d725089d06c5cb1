/*
 * Shows one order's details from values passed in the launching Intent and lets the merchant act
 * on that order. onCreate binds the views, then init reads the extras, fills the product list and
 * text fields, and uses the "type" extra to pick which views and buttons are visible. onClick
 * routes taps. Cancel and delete post the order id to the server and close the screen on success.
 * Affirm opens a dialog that either opens SendOrderActivity or posts a transfer through sendorder
 * and then opens MapOrderActivity. The order id and buyer phone are kept in fields because click
 * handlers read them after init has returned.
 */
package ipd.zcalliance.merchants.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import ipd.zcalliance.merchants.adapter.OrderDetailAdapter;
import ipd.zcalliance.merchants.objectpojo.MyorderprodModle;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvUserName;
    private TextView tvUserMobile;
    private TextView tvUserAddress;
    private TextView tvTime;
    private TextView tvState;
    private TextView tvTitleText;
    private TextView tvRemark;
    private TextView tvPrice;
    private TextView tvNum;
    private TextView tvText;
    private TextView tvMoney;
    private TextView tvLeaveWord;
    private TextView tvRemarkTitle;
    private TextView tvUser;
    private ImageView ivMobile;
    private ImageView ivOrderDetail;
    private TextView tvAwait;
    private TextView tvAwaitText;
    private LinearLayout lyLeaveWord;
    private LinearLayout lyRemark;
    private TextView tvOrderDetail_but;
    private Button btnCancel;
    private Button btnAffirm;
    private Button btnDelete;
    private ListView order_detail_list;
    private OrderDetailAdapter adapter;
    private TextView order_my;
    /**
     * Starts as an empty list but is replaced in init by the list carried in the "data" extra,
     * which is then handed to the adapter.
     */
    private List<MyorderprodModle> prod = new ArrayList<MyorderprodModle>();
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Order status code from the "type" extra; init switches on it to decide which views and
     * buttons show.
     */
    private String type;
    /**
     * Order id from the "orderid" extra, read later by the cancel, delete, price and shipment
     * handlers.
     */
    private String orderid;
    /**
     * Buyer phone number from the "emo" extra, dialled when the buyer line is tapped.
     */
    String emo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initView must run first because init writes into the views it looks up; reversing the
        // calls would dereference null fields.
        initView();
        init();
    }

    /**
     * Looks up every view and registers this activity as the click listener for the price link,
     * the buyer line and the three action buttons; the back arrow's listener is set at the end of
     * init.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        ivBack=(ImageView)findViewById(R.id.ivTool_Back);
        tvTitle=(TextView)findViewById(R.id.tvTool_text);

        ivMobile=(ImageView)findViewById(R.id.ivOrderDetail_Mobile);
        ivOrderDetail=(ImageView)findViewById(R.id.ivOrderDetail);
        tvAwait=(TextView)findViewById(R.id.tvOrderDetail_Await);
        order_my=(TextView)findViewById(R.id.order_my);
        tvOrderDetail_but=(TextView)findViewById(R.id.tvOrderDetail_but);
        tvOrderDetail_but.setOnClickListener(this);
        tvAwaitText=(TextView)findViewById(R.id.tvOrderDetail_AwaitText);
        tvName = (TextView) findViewById(R.id.tvOrderDetail_name);
        tvMobile = (TextView) findViewById(R.id.tvOrderDetail_Mobile);
        tvUserName = (TextView) findViewById(R.id.tvOrderDetail_UserName);
        tvUserMobile = (TextView) findViewById(R.id.tvOrderDetail_UserMobile);
        tvUserAddress = (TextView) findViewById(R.id.tvOrderDetail_UserAddress);
        tvTime = (TextView) findViewById(R.id.tvOrderDetail_Time);
        tvState = (TextView) findViewById(R.id.tvOrderDetail_State);
        tvTitleText = (TextView) findViewById(R.id.tvOrderDetail_title);
        tvPrice = (TextView) findViewById(R.id.tvOrderDetail_Price);
        tvNum = (TextView) findViewById(R.id.tvOrderDetail_Num);
        tvText = (TextView) findViewById(R.id.tvOrderDetail_Text);
        tvLeaveWord = (TextView) findViewById(R.id.tvOrderDetail_Buyer_LeaveWord);
        tvRemarkTitle = (TextView) findViewById(R.id.tvOrderDetail_RemarkTitle);
        tvRemark = (TextView) findViewById(R.id.tvOrderDetail_Remark);
        tvUser=(TextView)findViewById(R.id.tvOrderDetail_User);
        tvUser.setOnClickListener(this);
        tvMoney=(TextView)findViewById(R.id.tvOrderDetail_Money);
        lyLeaveWord=(LinearLayout)findViewById(R.id.lyOrderDetail_Buyer_LeaveWord);
        lyRemark=(LinearLayout)findViewById(R.id.lyOrderDetail_Remark);
        btnCancel=(Button)findViewById(R.id.btnOrderDetail_cancel);
        btnCancel.setOnClickListener(this);
        btnAffirm=(Button)findViewById(R.id.btnOrderDetail_Affirm);
        btnAffirm.setOnClickListener(this);
        btnDelete=(Button)findViewById(R.id.btnOrderDetail_delete);
        btnDelete.setOnClickListener(this);
        order_detail_list=(ListView)findViewById(R.id.order_detail_list);
    }

    private void init() {
        // The Toolbar's built-in title is blanked before it becomes the action bar, so only the
        // custom title TextView shows text.
        toolbar.setTitle("");
        tvTitle.setText("订单详情");
        setSupportActionBar(toolbar);
        // The "data" extra must hold a serializable List of MyorderprodModle; if it is absent,
        // prod becomes null and the size call below throws.
        prod= (List<MyorderprodModle>) getIntent().getSerializableExtra("data");
        String time=getIntent().getStringExtra("time");
        Log.i("test", "下单时间：" + time);
        String fare=getIntent().getStringExtra("fare");
        String snm=getIntent().getStringExtra("snm");
        String smo=getIntent().getStringExtra("smo");
        String total=getIntent().getStringExtra("total");
        // Reading through getExtras() requires the Intent to carry an extras bundle, otherwise
        // this line throws before any other field is set.
        orderid=getIntent().getExtras().getString("orderid");
        String num=getIntent().getStringExtra("num");
        String name=getIntent().getStringExtra("name");
        emo=getIntent().getStringExtra("emo");
        String ead=getIntent().getStringExtra("ead");
        String Serial=getIntent().getStringExtra("Serial");
        String pay=getIntent().getStringExtra("pay");
        String node=getIntent().getStringExtra("node");
        tvUserName.setText("收货人："+name);
        tvUserMobile.setText(emo);
        tvState.setText(pay);
        tvUserAddress.setText("收货地址：" + ead);
        tvName.setText("派送员:"+snm);
        tvMobile.setText(smo);
        tvLeaveWord.setText(node);
        ivMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the courier's number filled in; the user
                // still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + smo));
                startActivity(intent);
            }
        });
        Log.i("test","size()"+prod.size());
        adapter=new OrderDetailAdapter(prod,getApplicationContext());
        order_detail_list.setAdapter(adapter);
        tvTime.setText(time);
        // For num "3" and total "25.5" the three pieces join into "共计3件商品     合计 : 25.5元   运费 :
        // 0元".
        tvText.setText("共计" + num + "件商品  ");
        tvText.append("   合计 : " + total + "元 ");
        tvText.append("  运费 : 0元");
        // total must be a numeric string; a missing or non-numeric "total" extra makes
        // Double.valueOf throw and stops init here.
        Double total2= Double.valueOf(total);
        Double.valueOf(fare);
        // 运费按0元计算
        Double fare2= 0.0;
        order_my.setText("订单号："+Serial);
        // Both operands are Double, so they are added before the string is joined: total "25.5"
        // shows "25.5元" and total "30" shows "30.0元".
        tvMoney.setText(total2+fare2+"元");
        type = getIntent().getStringExtra("type");
        // A switch on a String throws if the "type" extra is missing. Only "2" shows the affirm
        // button and only "6" shows the delete button; "0" to "4" show the cancel button, and any
        // other code keeps the layout's default visibility.
        switch (type) {
            case "4" :
                ivMobile.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                tvMobile.setVisibility(View.GONE);
                lyLeaveWord.setVisibility(View.GONE);
                lyRemark.setVisibility(View.GONE);
                tvRemarkTitle.setText("备注留言:");
                tvAwait.setText("已抢单，正在等待送货");
                tvAwaitText.setText("");
                btnCancel.setVisibility(View.VISIBLE);
                break;
            case "5" :
                lyRemark.setVisibility(View.GONE);
                tvAwait.setText("等待买家收货");
                tvAwaitText.setText("预计中午12点可送达");
                break;
            case "3" :
                ivMobile.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                tvMobile.setVisibility(View.GONE);
                lyLeaveWord.setVisibility(View.GONE);
                lyRemark.setVisibility(View.GONE);
                tvRemarkTitle.setText("备注留言:");
                tvAwait.setText("已发货，正在等待飞喵货");
                tvAwaitText.setText("");
                btnCancel.setVisibility(View.VISIBLE);
                break;
            case "6" :
                lyRemark.setVisibility(View.GONE);
                btnDelete.setVisibility(View.VISIBLE);
                tvAwait.setText("交易已完成");
                tvAwaitText.setText("订单已经完成派送");
                break;
            case "2" :
                ivMobile.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                tvMobile.setVisibility(View.GONE);
                tvRemarkTitle.setVisibility(View.GONE);
                tvRemark.setVisibility(View.GONE);
                tvAwait.setText("等待卖家发货");
                tvAwaitText.setText("请尽快发货");
                btnCancel.setVisibility(View.VISIBLE);
                btnAffirm.setVisibility(View.VISIBLE);
                break;
            case "1" :
                ivMobile.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                tvMobile.setVisibility(View.GONE);
                lyLeaveWord.setVisibility(View.GONE);
                lyRemark.setVisibility(View.GONE);
                tvRemarkTitle.setText("备注留言:");
                tvRemark.setText("速度发货");
                tvAwait.setText("等待买家付款");
                tvAwaitText.setText("10小时后还未付款，将自动取消该订单");
                btnCancel.setVisibility(View.VISIBLE);
                break;
            case "0":
                ivMobile.setVisibility(View.GONE);

                tvName.setVisibility(View.GONE);
                tvMobile.setVisibility(View.GONE);

                lyLeaveWord.setVisibility(View.GONE);
                lyRemark.setVisibility(View.GONE);
                tvRemarkTitle.setText("备注留言:");
                tvAwait.setText("订单已取消");
                tvAwaitText.setText("");
                btnCancel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The back arrow is routed through onClick, where it simply closes the screen.
        ivBack.setOnClickListener(this);
    }
    //取消订单
    public void getDataFromNet(String orderid) {
        //获取user的userid的相关信息
        SharedPreferences share_user = getSharedPreferences("user", MODE_PRIVATE);
        // Read with a default of an empty string, so a missing "user" entry does not throw.
        String id = share_user.getString("user", "");
        //创建网络对象
        HttpUtils http = new HttpUtils();
        //封装post请求
        RequestParams rp = new RequestParams();
        // The cancel request sends only the order id, under the key "oid".
        rp.addBodyParameter("oid",orderid);
        //获取网络路径
        String url = URLUtils.Url + "order/cancel";

        //发送post请求
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            //成功方法
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    // optString returns an empty string when "error" is absent, so a response with
                    // no "error" key, or with an empty one, counts as success.
                    if (json.optString("error").equals("")){
                        Toast.makeText(getApplicationContext(),"取消成功",Toast.LENGTH_SHORT).show();
                        // Closing the screen after a successful cancel returns the user to the
                        // previous screen.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),"取消失败",Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // A body that is not valid JSON is treated the same as a server-side failure.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"取消失败",Toast.LENGTH_SHORT).show();
                }
            }

            //失败方法
            @Override
            public void onFailure(HttpException e, String s) {
                // Called on network or HTTP errors; the screen stays open so the user can retry.
                Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows a centred dialog sized from the screen dimensions; on a 1080x1920 screen it is 756 by
     * 576 pixels. It offers two delivery choices and a cancel link, and tapping outside it
     * dismisses it.
     */
    private void showShipment(){
        View view = LayoutInflater.from(this).inflate(R.layout.view_radio,null,false);
        final Dialog dialog = new Dialog(this,R.style.about_dialog);
        dialog.setContentView(view);
        TextView tvView_Cancel = (TextView)view.findViewById(R.id.tvView_Cancel);
        tvView_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (MyApp.getInstance().getScreenWidth() * 0.7); // 宽度
        lp.height = (int)(MyApp.getInstance().getScreenHeight() * 0.3); // 高度
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Listeners are attached after show(); the views already exist because the dialog's
        // content was inflated beforehand.
        RadioButton my = (RadioButton)view.findViewById(R.id.rbView_my);
        my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first choice hands the order id to SendOrderActivity under the key
                // "order_id" and closes the dialog; this screen stays open underneath.
                Intent in = new Intent(OrderDetailActivity.this, SendOrderActivity.class);
                in.putExtra("order_id",orderid);
                startActivity(in);
                dialog.dismiss();
            }
        });
        RadioButton other = (RadioButton)view.findViewById(R.id.rbView_other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The second choice posts a delivery request straight away with cid "0" and closes
                // the dialog without waiting for the response.
                sendorder(orderid,"0");
                dialog.dismiss();
            }
        });
    }
    /**
     * Posts the order id, the cid value, a token and a device tag to border/deliver. On success it
     * opens MapOrderActivity for the same order without closing this screen; on failure it only
     * shows a toast.
     */
    public void sendorder(String orderid,String cid) {
        SharedPreferences share_user = getSharedPreferences("user", MODE_PRIVATE);
        String id = share_user.getString("user", "");
        //创建网络对象
        HttpUtils http = new HttpUtils();
        //封装post请求
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("order_id", orderid);
        rp.addBodyParameter("cid",cid);
        // The token is the fixed prefix followed by the stored user id; for a stored "42" it is
        // "ZCLMB42", and with no stored user it is just the prefix.
        rp.addBodyParameter("token", "ZCLMB" + id);
        rp.addBodyParameter("dev", "ANDROID");
        //获取网络路径
        String url = URLUtils.Url + "border/deliver";

        //发送post请求
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            //成功方法
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    // Success uses the same rule as cancel and delete: a missing or empty "error"
                    // field.
                    if (json.optString("error").equals("")) {
                        Intent in = new Intent(OrderDetailActivity.this,MapOrderActivity.class);
                        // Uses the method's orderid parameter, captured by the callback, rather
                        // than the field, so it forwards whatever id the caller passed.
                        in.putExtra("order_id",orderid);
                        startActivity(in);
                    } else {
                        Toast.makeText(getApplicationContext(),"转单失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"转单失败",Toast.LENGTH_SHORT).show();
                }
            }

            //失败方法
            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failure leaves the screen as it was and only shows a toast.
                Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
    //删除订单
    public void getDataDelte(String orderid) {
        //获取user的userid的相关信息
        SharedPreferences share_user = getSharedPreferences("user", MODE_PRIVATE);
        String id = share_user.getString("user", "");
        //创建网络对象
        HttpUtils http = new HttpUtils();
        //封装post请求
        RequestParams rp = new RequestParams();
        // The delete request uses the same "oid" key as cancel but targets order/del.
        rp.addBodyParameter("oid",orderid);
        //获取网络路径
        String url = URLUtils.Url + "order/del";

        //发送post请求
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            //成功方法
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    // As with cancel, a missing or empty "error" field means the server accepted
                    // the delete.
                    if (json.optString("error").equals("")){
                        Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                        // The screen closes only after a confirmed delete, so the user never keeps
                        // viewing an order that has been removed.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),"删除失败",Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"删除失败",Toast.LENGTH_SHORT).show();
                }
            }

            //失败方法
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles taps from every view registered with this activity; views without a matching case
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        // The cases compare against the view ids from the layout, so each registered view maps to
        // exactly one action.
        switch (v.getId()){
            case R.id.tvOrderDetail_but:
                Intent intent=new Intent(OrderDetailActivity.this,MyorderPriceActivity.class);
                intent.putExtra("orderid",orderid);
                startActivity(intent);
                // The detail screen closes once the price screen opens, so pressing back there
                // does not return here.
                finish();
                break;
            case R.id.tvOrderDetail_User:
                // Dials the buyer's number saved in init; like the courier button, it only opens
                // the dialer.
                Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + emo));
                startActivity(in);
                break;
            case R.id.btnOrderDetail_cancel:
                // Cancel fires the request immediately, with no confirmation step.
                getDataFromNet(orderid);
                break;
            case R.id.btnOrderDetail_Affirm:
                // Affirm does not contact the server itself; the dialog's choices decide what
                // happens next.
                showShipment();
                break;
            case R.id.btnOrderDetail_delete:
                // Delete also fires the request immediately, using the id saved in init.
                getDataDelte(orderid);
                break;
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }
}
