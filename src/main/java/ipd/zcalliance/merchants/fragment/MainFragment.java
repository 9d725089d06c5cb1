/*
 * Builds the merchant home screen, where four image tiles and a profile row all use one click
 * handler that opens a different activity for each. The shared intent field is reassigned on every
 * click. gethomeUri posts to the home endpoint and appends banner image strings to a list that
 * init creates, so init must run before gethomeUri.
 */
package ipd.zcalliance.merchants.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.main.ManageCommodityActivity;
import ipd.zcalliance.merchants.activity.main.ManageCrowdFundingActivity;
import ipd.zcalliance.merchants.activity.main.MangageComitActivity;
import ipd.zcalliance.merchants.activity.main.ReleseItemActivity;
import ipd.zcalliance.merchants.activity.oneself.MessageActivity;
import ipd.zcalliance.merchants.entity.BannerModel;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener {
    private ImageView ivMCommodity, ivMCrowdFunding, ivRCommodity, ivRCrowdFunding;
    /**
     * Banner image strings collected by gethomeUri. The list is created empty in init and is only
     * appended to.
     */
    private ArrayList<String> bitmapArrayList;
    private RelativeLayout rlInformation;
    private Intent intent;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The listeners are wired before the view is returned, so the tiles respond to clicks as
        // soon as they are shown.
        init(view);
        // The host activity is registered with the application singleton, not the fragment.
        MyApp.getInstance().addActivity(getActivity());
        return view;
    }

    /**
     * Looks up the five clickable views and points each one at this fragment's onClick. An id
     * missing from fragment_main gives null, and the setOnClickListener call then fails.
     */
    private void init(View view) {
        ivMCommodity = (ImageView) view.findViewById(R.id.ivMain_ManageCommodity);
        ivMCrowdFunding = (ImageView) view.findViewById(R.id.ivMain_ManageCrowdFunding);
        ivRCommodity = (ImageView) view.findViewById(R.id.ivMain_ReleaseCommodity);
        ivRCrowdFunding = (ImageView) view.findViewById(R.id.ivMain_ReleaseCrowdFunding);
        rlInformation = (RelativeLayout) view.findViewById(R.id.rlMy_Information);
        bitmapArrayList = new ArrayList<String>();
        ivRCrowdFunding.setOnClickListener(this);
        ivRCommodity.setOnClickListener(this);
        ivMCommodity.setOnClickListener(this);
        ivMCrowdFunding.setOnClickListener(this);
        rlInformation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. An id not listed matches no case and does nothing.
        switch (v.getId()) {
            case R.id.ivMain_ManageCrowdFunding:
                //管理众筹商品
                intent = new Intent(getActivity(), ManageCrowdFundingActivity.class);
                startActivity(intent);
                break;
            case R.id.ivMain_ReleaseCommodity:
                //发布普通商品
                intent = new Intent(getActivity(), ReleseItemActivity.class);
                // Both release screens receive mode 1, while the two manage screens and the
                // profile screen get no extra.
                intent.putExtra("mode", 1);
                startActivity(intent);
                break;
            case R.id.ivMain_ManageCommodity:
                //管理普通商品
                intent = new Intent(getActivity(), ManageCommodityActivity.class);
                startActivity(intent);
                break;
            case R.id.ivMain_ReleaseCrowdFunding:
                //发布众筹商品
                intent = new Intent(getActivity(), MangageComitActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
                break;
            case R.id.rlMy_Information:
                //个人资料
                intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
        }

    }


    public void gethomeUri() {

        // Reads the stored user value from the private "user" preferences. An absent key gives an
        // empty string.
        SharedPreferences sp = getActivity().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        final String dname = sp.getString("user", "");
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        // The request sends an empty parameter set, so only the endpoint path selects the data.
        String url = URLUtils.Url + "index/sj";
        http.send(HttpRequest.HttpMethod.POST, url, rp,new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test000", "数据：" + responseInfo.result.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    List<BannerModel> item = new ArrayList<BannerModel>();
                    // The "banner" member is taken as a raw JSON string and parsed into a typed
                    // list. The anonymous TypeToken keeps the generic element type at runtime.
                    List<BannerModel> baner = gson.fromJson(json.optString("banner"), new TypeToken<List<BannerModel>>() {
                    }.getType());
                    // Only each banner's img value is kept, in response order. The list is not
                    // cleared first, so each call adds to what earlier calls appended.
                    for (int i = 0; i < baner.size(); i++) {
                        bitmapArrayList.add(baner.get(i).getImg());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows a short toast and leaves the list as it was.
                Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
