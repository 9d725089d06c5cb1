/*
 * Shows one order's customer and vehicle details for dispatch and lets the merchant either dial
 * the customer or confirm the dispatch. onCreateView reads the details once from the arguments
 * bundle, under keys such as real, brand, lp, star, cars, count, cid, order_id and mobile.
 * Confirming opens a centred dialog whose confirm action posts order_id, cid and a token to the
 * deliver endpoint. A successful response closes the host activity.
 */
package ipd.zcalliance.merchants.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.objectpojo.ComDescribedObj;
import ipd.zcalliance.merchants.utils.URLUtils;

/**
 * 派单
 */
public class SendOrderFragment extends Fragment {
    /**
     * Keys written by newInstance. onCreateView reads the shown details under other keys, so
     * whoever creates the fragment must put those keys in the arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private TextView whose_car;
    private String real;
    private ImageButton sendor_phone_img;
    private TextView car_size_style;
    private TextView cars_num;
    private TextView cars_style;
    private TextView service_time;
    private TextView score_num;
    private String brand;
    private String lp;
    private String star;
    private String cars;
    private String count;
    /**
     * cid and order_id are read from the arguments and posted unchanged by postData. A missing key
     * leaves them null.
     */
    private String cid;
    private Button is_change_order_btn;
    private String order_id;
    private String mobile;


    public SendOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in a new Bundle set as the fragment's arguments, which are kept when the
     * system recreates the fragment.
     */
    public static SendOrderFragment newInstance(String param1, String param2) {
        SendOrderFragment fragment = new SendOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_order, container, false);
        // The host activity is registered with the application singleton, not the fragment.
        MyApp.getInstance().addActivity(getActivity());
        sendor_phone_img = (ImageButton) view.findViewById(R.id.sendor_phone_img);;
        sendor_phone_img.setImageResource(R.mipmap.icon_mobile);

        is_change_order_btn = (Button) view.findViewById(R.id.is_change_order);
        is_change_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSureExit();
            }
        });
            whose_car = (TextView) view.findViewById(R.id.whose_car);
            car_size_style = (TextView) view.findViewById(R.id.car_size_style);
            cars_num =(TextView) view.findViewById(R.id.cars_num);
            cars_style = (TextView) view.findViewById(R.id.cars_style);
            score_num = (TextView) view.findViewById(R.id.score_num);
            service_time =(TextView) view.findViewById(R.id.service_time);
            // getArguments must not be null here. Any detail key it lacks reads as null.
            Bundle data = getArguments();
            real = data.getString("real");
            whose_car.setText(real);
            brand = data.getString("brand");
            lp = data.getString("lp");
            star = data.getString("star");
            cars = data.getString("cars");
            count = data.getString("count");
            cid = data.getString("cid");
            order_id = data.getString("order_id");
            mobile = data.getString("mobile");

            car_size_style.setText(cars);
            cars_num.setText(lp);
            cars_style.setText(brand);
            score_num.setText(star);
            // The count gets the 次 suffix, so a count of "3" displays as "3次".
            service_time.setText(count+"次");

        sendor_phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission. The user still has to press call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + mobile));
                startActivity(intent);
            }
        });
        return view;

    }
    /**
     * Sends the dispatch request; the dialog's confirm action calls it.
     */
    public void postData(){

        SharedPreferences sp2 = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user = sp2.getString("user","");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_id",order_id);
        params.addBodyParameter("cid",cid);
        // The token is the fixed prefix followed by the stored user value.
        params.addBodyParameter("token","ZCLMB"+user);
        String url = URLUtils.Url+"border/deliver";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                ComDescribedObj obj;
                try {
                    // A body that is not valid JSON for ComDescribedObj shows the failure toast
                    // and stops here.
                    obj = gson.fromJson(responseInfo.result, ComDescribedObj.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(getActivity(),"转单失败" ,Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("test","错误："+obj.error.toString());
                // Only an empty error field counts as success: it finishes the host activity and
                // shows the success toast. Any other value shows the failure toast.
                if(obj.error.equals("")){
                    getActivity().finish();
                    Toast.makeText(getActivity(),"派单成功" ,Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(),"转单失败" ,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows its own network toast, separate from the toast for a
                // rejected request.
                Toast.makeText(getActivity(),"请求网络失败" ,Toast.LENGTH_SHORT).show();
            }
        });
    }
    public  void showSureExit(){
        // The layout is inflated without a parent and then becomes the dialog's whole content
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sure_exit_layout, null, false);
        final Dialog dialog = new Dialog(getActivity(), R.style.about_dialog);
        dialog.setContentView(view);
        TextView sure_exit_txt;

        sure_exit_txt = (TextView) view.findViewById(R.id.sure_exit_txt);
        TextView inform_you_txt = (TextView) view.findViewById(R.id.sure_txt);
        inform_you_txt.setText("确认派单？");
        sure_exit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request goes out, so this dialog cannot send
                // it a second time.
                dialog.dismiss();
                postData();
            }
        });
        TextView cancel_exit_txt;
        cancel_exit_txt = (TextView) view.findViewById(R.id.cancel_exit_txt);
        cancel_exit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The dialog is sized from the screen: on a 1080 by 1920 screen it is 972 wide and 960
        // high, with the int cast dropping any fraction.
        lp.width = (int) (MyApp.getInstance().getScreenWidth() * 0.9); // 宽度
        lp.height = (int) (MyApp.getInstance().getScreenHeight() * 0.5); // 高度
        dialogWindow.setAttributes(lp);
        // Touching outside closes the dialog, as cancel does, and nothing is sent.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
