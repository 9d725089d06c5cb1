/*
 * Binds a list of order records into list rows, showing each order's first product, its totals and
 * a status line whose wording and button visibility depend on the order's state code. Taps on a
 * row open a print screen, a detail screen or a delivery-choice dialog, passing the order's fields
 * as intent extras. The cancel/delete button and the "other" delivery choice post to server
 * endpoints under URLUtils.Url. On a reply whose "error" field is empty, cancel and delete remove
 * that row from the shared list and refresh. The list field is shared by getView, the click
 * handlers and the network callbacks, so positions captured when a row was bound index into
 * whatever list is current when the click or reply arrives.
 */
package ipd.zcalliance.merchants.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.order.MapOrderActivity;
import ipd.zcalliance.merchants.activity.order.OrderDetailActivity;
import ipd.zcalliance.merchants.activity.order.OrderPrintActivity;
import ipd.zcalliance.merchants.activity.order.SendOrderActivity;
import ipd.zcalliance.merchants.interfaces.OnItemClickListener;
import ipd.zcalliance.merchants.objectpojo.MyorderModle;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a reference to the caller's list rather than a copy, so the removals done after cancel or
 * delete also change the list the caller holds.
 */
public class OrderAdapter extends BaseAdapter {
    private OnItemClickListener onItemClickListener;
    /**
     * The empty list is only a starting value; the constructor and setdata replace it with the
     * caller's list.
     */
    private List<MyorderModle> myorderModle = new ArrayList<>();
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Holds the state code of the row most recently bound and is overwritten on every getView
     * call, so it never describes any row but the last one drawn.
     */
    private String state;
    private boolean mIsStagger;
    /**
     * The image options cache each picture in memory and on disk. They decode to RGB_565, which
     * uses 2 bytes per pixel instead of 4 for ARGB_8888 and so halves bitmap memory. EXACTLY
     * scales each image down to the target view's size.
     */
    public OrderAdapter(Context context, List<MyorderModle> myorderModle){
        this.context=context;
        this.myorderModle=myorderModle;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)      //启用内存缓存
                .cacheOnDisc(true)         //启用外存缓存
                .considerExifParams(true)     //启用EXIF和JPEG图像格式
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)  //使用565的格式加载图片到内存
                .build();

    }
    /**
     * Swaps in a new list reference and asks the list view to rebind every visible row; later
     * edits to the passed list show up only after another notify call.
     */
    public void setdata(List<MyorderModle> myorderModle){
        this.myorderModle=myorderModle;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myorderModle.size();
    }

    @Override
    public Object getItem(int position) {
        return myorderModle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable: after a removal, every later
        // row's id shifts down by one.
        return position;
    }

    /**
     * Uses the view-holder pattern: a row view is inflated once, its child views are cached in a
     * ViewHolder stored as the tag, and recycled rows reuse that holder. Every bind must therefore
     * reset each text and visibility it depends on.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout parameters come
            // from the parent while the list view itself attaches the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_order_list_item, parent, false);
            vh = new ViewHolder();
            vh.tvTime = (TextView) convertView.findViewById(R.id.tvSimple_Order_Time);
            vh.tvState = (TextView) convertView.findViewById(R.id.tvSimple_Order_State);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tvSimple_Order_title);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tvSimple_Order_Price);
            vh.tvNum = (TextView) convertView.findViewById(R.id.tvSimple_Order_Num);
            vh.tvText = (TextView) convertView.findViewById(R.id.tvSimple_Order_Text);
            vh.tvPay=(TextView)convertView.findViewById(R.id.tvSimple_Order_Pay);
            vh.tvPerson = (TextView) convertView.findViewById(R.id.tvSimple_Order_Person);
            vh.tvMobile = (TextView) convertView.findViewById(R.id.tvSimple_Order_Mobile);
            vh.imageView = (ImageView) convertView.findViewById(R.id.ivSimple_Order);
            vh.btnShipment = (Button) convertView.findViewById(R.id.btnSimple_Order_Shipment);
            vh.btnCancel = (Button) convertView.findViewById(R.id.btnSimple_Order_Cancel);
            vh.lyLayout = (LinearLayout) convertView.findViewById(R.id.lySimple_Order_Person);
            vh.prod_layout=(LinearLayout)convertView.findViewById(R.id.prod_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
       if(myorderModle!=null){
           vh.tvTime.setText(myorderModle.get(position).getTime());
           vh.tvState.setText("打印订单");
           // Only the first product of the order is displayed, so each order must carry at least
           // one product; an empty product list makes get(0) throw IndexOutOfBoundsException.
           String path = myorderModle.get(position).getProd().get(0).getImg();
           Log.i("test", "路径：" + path);
           // A recycled row may still be loading the previous order's image. That task is
           // cancelled and the placeholder shown first, so an image from another row cannot land
           // here.
           imageLoader.cancelDisplayTask(vh.imageView);
           vh.imageView.setImageResource(R.mipmap.zwtu);
           if (path != null) {
               // The load starts only when the path contains one of these substrings anywhere. For
               // example, "a.png" and "x/jpgfile" both load, while "a.gif" keeps the placeholder.
               if (path.contains("jpg") || path.contains("jpeg") || path.contains("png")) {
                   imageLoader.displayImage(path, vh.imageView, options);
               }
           }
           vh.tvTitle.setText(myorderModle.get(position).getProd().get(0).getName());
           vh.tvPrice.setText(myorderModle.get(position).getProd().get(0).getPrice());
           // The quantity label is set only when the product has a quantity; otherwise the row
           // keeps whatever text the recycled view last held.
           if (myorderModle.get(position).getProd().get(0).getNum()!=null) {
               vh.tvNum.setText("购物数量：" + myorderModle.get(position).getProd().get(0).getNum());
           } else if (myorderModle.get(position).getProd().get(0).getNum()!=null){
               vh.tvNum.setText("购物数量：" + myorderModle.get(position).getProd().get(0).getNum());
           }
           if (myorderModle.get(position).getProd().equals(null)) {
               vh.tvNum.append("购物数量：" + myorderModle.get(position).getProd().get(0).getUnit());
           }
           // Builds one summary line from the order count and total. For example, num "3" and
           // total "45.00" give "共计3件商品     合计 : 45.00元   运费 : 0元", with the freight always
           // written as 0.
           vh.tvText.setText("共计" + myorderModle.get(position).getNum() + "件商品  ");
           vh.tvText.append("   合计 : " + myorderModle.get(position).getTotal() + "元 ");
           vh.tvText.append("  运费 : 0元");
           vh.tvPay.setText(myorderModle.get(position).getPay());
           state = myorderModle.get(position).getState();
           // The courier row is hidden for every order first, so that only the state "5" case,
           // which sets it visible again, shows it.
           vh.lyLayout.setVisibility(View.GONE);
           // A switch on a String calls hashCode on the value, so an order with a null state
           // throws NullPointerException here.
           switch (state) {
               // Each case sets the visibility of both buttons and the pay text, because a
               // recycled row may still show the values set for another state.
               case "0":
                   vh.tvState.setText("订单已取消");
                   vh.btnCancel.setVisibility(View.GONE);
                   vh.btnShipment.setVisibility(View.GONE);
                   vh.tvPay.setVisibility(View.GONE);
                   break;
               case "3":
                   vh.tvState.setText("已发货，正在等待飞喵货");
                   vh.btnCancel.setVisibility(View.GONE);
                   vh.btnShipment.setVisibility(View.GONE);
                   vh.tvPay.setVisibility(View.GONE);
                   break;
               case "4":
                   vh.tvState.setText("已抢单，正在等待送货");
                   vh.btnCancel.setVisibility(View.GONE);
                   vh.btnShipment.setVisibility(View.GONE);
                   vh.tvPay.setVisibility(View.GONE);
                   break;
               // An unpaid order shows the button labelled as a cancel, so the listener chosen
               // further down sends a cancel request.
               case "1":
                   vh.tvState.setText("等待买家付款");
                   vh.btnCancel.setVisibility(View.VISIBLE);
                   vh.btnCancel.setText("取消订单");
                   vh.btnCancel.setTextColor(0xff67cc24);
                   vh.btnShipment.setVisibility(View.GONE);
                   vh.tvPay.setVisibility(View.GONE);
                   break;
               // A paid order shows the shipment button, which opens the delivery-choice dialog
               // for this position.
               case "2":
                   vh.tvState.setText("打印订单");
                   vh.btnShipment.setVisibility(View.VISIBLE);
                   vh.btnCancel.setVisibility(View.GONE);
                   vh.tvPay.setVisibility(View.VISIBLE);
                   break;
               // The order shows the courier row, filling the mobile field from getCnm under a
               // fixed label.
               case "5":
                   vh.tvState.setText("等待买家收货");
                   vh.lyLayout.setVisibility(View.VISIBLE);
                   vh.btnShipment.setVisibility(View.GONE);
                   vh.btnCancel.setVisibility(View.GONE);
                   vh.tvPerson.setText("派送员:");
                   vh.tvMobile.setText(myorderModle.get(position).getCnm());
                   vh.tvPay.setVisibility(View.VISIBLE);
                   break;
               // This case relabels the same button as delete. That label, not the state code, is
               // what selects the delete request further down.
               case "6":
                   vh.tvState.setText("等待买家评价");
                   vh.btnCancel.setVisibility(View.VISIBLE);
                   vh.btnShipment.setVisibility(View.GONE);
                   vh.tvPay.setVisibility(View.VISIBLE);
                   vh.lyLayout.setVisibility(View.GONE);
                   vh.btnCancel.setText("删除订单");
                   vh.btnCancel.setTextColor(0xff67cc24);
                   break;
               // Any state code not listed above, including unexpected ones, is shown as completed
               // with both buttons and the pay text hidden.
               default:
                   vh.tvState.setText("订单已完成");
                   vh.btnCancel.setVisibility(View.GONE);
                   vh.btnShipment.setVisibility(View.GONE);
                   vh.tvPay.setVisibility(View.GONE);
                   vh.lyLayout.setVisibility(View.GONE);
                   break;
           }
           // The listeners are attached again on every bind, so the captured position always
           // matches the row now shown in this recycled view.
           vh.btnShipment.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   showShipment(position);
               }
           });
           // Tapping the status text opens the print screen. The product list goes in a Bundle
           // under "data", which needs getProd to return a Serializable list such as ArrayList;
           // otherwise the cast throws ClassCastException.
           vh.tvState.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(context.getApplicationContext(), OrderPrintActivity.class);
                   intent.putExtra("type", myorderModle.get(position).getState());
                   Bundle bundle = new Bundle();
                   bundle.putSerializable("data", (Serializable) myorderModle.get(position).getProd());
                   intent.putExtras(bundle);
                   intent.putExtra("time", myorderModle.get(position).getTime());
                   intent.putExtra("fare", myorderModle.get(position).getFare());
                   intent.putExtra("total", myorderModle.get(position).getTotal());
                   intent.putExtra("num", myorderModle.get(position).getNum());
                   intent.putExtra("name", myorderModle.get(position).getEnm());
                   intent.putExtra("emo", myorderModle.get(position).getEmo());
                   intent.putExtra("ead", myorderModle.get(position).getEad());
                   intent.putExtra("Serial", myorderModle.get(position).getSerial());
                   intent.putExtra("pay", myorderModle.get(position).getPay());
                   intent.putExtra("snm", myorderModle.get(position).getSnm());
                   intent.putExtra("smo", myorderModle.get(position).getSmo());
                   intent.putExtra("sad", myorderModle.get(position).getSad());
                   context.startActivity(intent);
               }
           });
           // Tapping the product area opens the detail screen. Here the keys "snm" and "smo" carry
           // getCnm and getCmo, while the print intent uses them for getSnm and getSmo, so each
           // screen reads different fields under the same keys.
           vh.prod_layout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(context, OrderDetailActivity.class);
                   intent.putExtra("type", myorderModle.get(position).getState());
                   Bundle bundle = new Bundle();
                   bundle.putSerializable("data", (Serializable) myorderModle.get(position).getProd());
                   intent.putExtras(bundle);
                   intent.putExtra("orderid", myorderModle.get(position).getId());
                   intent.putExtra("snm", myorderModle.get(position).getCnm());
                   intent.putExtra("smo", myorderModle.get(position).getCmo());
                   intent.putExtra("time", myorderModle.get(position).getTime());
                   intent.putExtra("pay", myorderModle.get(position).getPay());
                   intent.putExtra("fare", myorderModle.get(position).getFare());
                   intent.putExtra("total", myorderModle.get(position).getTotal());
                   intent.putExtra("num", myorderModle.get(position).getNum());
                   intent.putExtra("Serial", myorderModle.get(position).getSerial());
                   intent.putExtra("name", myorderModle.get(position).getEnm());
                   intent.putExtra("emo", myorderModle.get(position).getEmo());
                   intent.putExtra("ead", myorderModle.get(position).getEad());
                   intent.putExtra("node", myorderModle.get(position).getNode());
                   context.startActivity(intent);
               }
           });
           // The handler is picked by the button text set in the switch above: only the delete
           // label routes to the delete request, and every other row, even one with a hidden
           // button, gets the cancel handler.
           if (vh.btnCancel.getText().toString().equals("删除订单")) {
               vh.btnCancel.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       getDataDelte(myorderModle.get(position).getId(), position);
                   }
               });
           } else {
               vh.btnCancel.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       getDataFromNet(myorderModle.get(position).getId(), position);
                   }
               });
           }
       }
        return convertView;
    }
    /**
     * Posts the order id as "oid" to the cancel endpoint. A reply counts as success when "error"
     * is absent or empty, since optString returns "" for a missing key. The index i was captured
     * when the row was bound, so the list must not have been shortened or reordered before the
     * reply arrives, or remove(i) drops another order or throws.
     */
    public void getDataFromNet(String orderid, final int i) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = sp.getString("user", "");
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("oid", orderid);
        String url = URLUtils.Url + "order/cancel";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A reply body that is not a JSON object raises JSONException, which shows the
                    // failure toast and leaves the list unchanged.
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gson=new Gson();
                    if (json.optString("error").equals("")) {
                        Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                        myorderModle.remove(i);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Works like the cancel request but posts "oid" to the delete endpoint. On an empty "error" it
     * removes the row at the captured index, with the same rule that the list must still match the
     * positions bound earlier.
     */
    public void getDataDelte(String orderid, final int i) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = sp.getString("user", "");
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("oid", orderid);
        String url = URLUtils.Url + "order/del";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gs = new Gson();
                    if (json.optString("error").equals("")) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        myorderModle.remove(i);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows a centred dialog with two delivery choices for the order at this position. The window
     * is sized from the screen; for example, on a 1080×1920 screen it is 756×576 pixels. Tapping
     * outside or on the cancel text closes it.
     */
    private void showShipment(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_radio, null, false);
        final Dialog dialog = new Dialog(context, R.style.about_dialog);
        dialog.setContentView(view);
        TextView tvView_Cancel = (TextView) view.findViewById(R.id.tvView_Cancel);
        tvView_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The casts truncate toward zero, so fractional pixel sizes are dropped rather than
        // rounded.
        lp.width = (int) (MyApp.getInstance().getScreenWidth() * 0.7);
        lp.height = (int) (MyApp.getInstance().getScreenHeight() * 0.3);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        RadioButton my = (RadioButton) view.findViewById(R.id.rbView_my);
        my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first choice opens the send screen with the order id under "order_id" and
                // closes the dialog; no request is sent from here.
                Intent in = new Intent(context, SendOrderActivity.class);
                in.putExtra("order_id",myorderModle.get(position).getId());
                Log.i("test","订单id:"+myorderModle.get(position).getId());
                context.startActivity(in);
                dialog.dismiss();
            }
        });
        RadioButton other = (RadioButton) view.findViewById(R.id.rbView_other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second choice sends the order with cid "0". Appending "" turns the id into a
                // String, so a null id is sent as the text "null".
                sendorder(myorderModle.get(position).getId()+"","0");
                dialog.dismiss();
            }
        });
    }
    /**
     * Posts the order id, cid, a token and a device tag to the deliver endpoint. The token is the
     * fixed prefix joined to the stored "user" value; for example, a stored "42" gives "ZCLMB42",
     * and a missing value gives just the prefix. On an empty "error" it opens the map screen for
     * the same order id and leaves the list untouched.
     */
    public void sendorder(String orderid, String cid) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = sp.getString("user", "");
        System.out.println("id" + id);
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("order_id", orderid);
        rp.addBodyParameter("cid", cid);
        rp.addBodyParameter("token", "ZCLMB" + id);
        rp.addBodyParameter("dev", "ANDROID");
        String url = URLUtils.Url + "border/deliver";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A body that is not a JSON object lands in the catch and shows the same
                    // failure toast as a reply that has an "error".
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    if (json.optString("error").equals("")) {
                        Intent in = new Intent(context, MapOrderActivity.class);
                        in.putExtra("order_id", orderid);
                        context.startActivity(in);
                    } else {
                        Toast.makeText(context, "转单失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "转单失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Chooses the target screen from the id of the clicked radio button. For any other view id no
     * class is set, and the Intent is started as it is.
     */
    class SendStyle implements View.OnClickListener {
        /**
         * One Intent is created per listener instance and reused, so each click overwrites the
         * target class set by the previous one.
         */
        Intent in = new Intent();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rbView_my:
                    in.setClass(context, SendOrderActivity.class);
                    break;
                case R.id.rbView_other:
                    in.setClass(context, MapOrderActivity.class);
                    break;
            }
            context.startActivity(in);
        }
    }
    /**
     * Caches the child views of one inflated row, so that rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView tvTime;
        TextView tvState;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvNum;
        TextView tvText;
        TextView tvPerson;
        TextView tvMobile;
        TextView tvPay;
        ImageView imageView;
        Button btnCancel;
        Button btnShipment;
        /**
         * Holds the courier label and mobile number; only state "5" makes it visible.
         */
        LinearLayout lyLayout;
        LinearLayout prod_layout;
    }
}
