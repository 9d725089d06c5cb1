/*
 * Lists the merchant's orders in a pull-to-refresh list, filtered by a status code chosen from
 * five tabs. A tab click, onResume or a pull-down resets to page 1 and reloads, while a pull-up
 * requests the next page. getDataFromNet posts the user id, status, page and page size. The
 * callback then either builds a new adapter from the first page or appends the new page to a
 * running list. The listeners and the network callback share the page counter, the refresh flag
 * and both order lists, so every caller sets page and refresh before it calls.
 */
package ipd.zcalliance.merchants.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.adapter.OrderAdapter;
import ipd.zcalliance.merchants.objectpojo.MyorderModle;
import ipd.zcalliance.merchants.utils.URLUtils;
import ipd.zcalliance.merchants.view.PullToRefreshLayout;
import ipd.zcalliance.merchants.view.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements View.OnClickListener {
    private TextView tvAll, tvState1, tvState2, tvState3, tvState4;
    private PullableListView lvList;
    private Intent intent;
    private ArrayList<HashMap<String, Object>> data;
    private PullToRefreshLayout refresh_view;
    private OrderAdapter adapter;
    /**
     * True means a load-more request: the response is appended, and a failure rolls page back.
     * False means the list is rebuilt from page 1.
     */
    private boolean refresh = false;
    /**
     * Current page number, starting at 1. The load-more listener raises it before the request, and
     * a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int size = 10;

    /**
     * Status code sent to the server. The all tab sends "0" and the other four tabs send "1", "2",
     * "5" and "6".
     */
    private String strstate = "0";
    /**
     * Holds the page most recently parsed from a response and is replaced on every success.
     */
    private List<MyorderModle> myorderModle = new ArrayList<MyorderModle>();
    /**
     * Rows gathered across pages. A first-page load clears it, each load-more adds to it, and it
     * is what the existing adapter receives on load-more.
     */
    private List<MyorderModle> lwdata = new ArrayList<MyorderModle>();
    public OrderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        init(view);

        return view;
    }

    private void init(View view) {
        tvAll = (TextView) view.findViewById(R.id.tvOrder_all);
        tvState1 = (TextView) view.findViewById(R.id.tvOrder_state1);
        tvState2 = (TextView) view.findViewById(R.id.tvOrder_state2);
        tvState3 = (TextView) view.findViewById(R.id.tvOrder_state3);
        tvState4 = (TextView) view.findViewById(R.id.tvOrder_state4);
        lvList = (PullableListView) view.findViewById(R.id.lvOrder);
        refresh_view = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        tvAll.setTextColor(Color.WHITE);
        tvAll.setBackgroundResource(R.drawable.btn_selector_green);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);

        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down restarts at page 1 with refresh false, so the callback empties
                // lwdata and builds a fresh adapter.
                page = 1;
                refresh = false;
                getDataFromNet("1",strstate);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // For example, with pages 1 and 2 shown, page goes from 2 to 3 and "3" is
                // requested. A failure in the callback turns it back to 2.
                page++;
                refresh = true;
                getDataFromNet(page+"",strstate);
            }
        });
        tvAll.setOnClickListener(this);
        tvState1.setOnClickListener(this);
        tvState2.setOnClickListener(this);
        tvState3.setOnClickListener(this);
        tvState4.setOnClickListener(this);
    }

    public void getDataFromNet(String page, final String strstate) {
        // The user id comes from the private "user" preferences and is sent as the id body
        // parameter. A missing value is sent as an empty string.
        SharedPreferences sp2 = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user = sp2.getString("user", "");
        Log.i("test", "page.." + page);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", user);
        params.addBodyParameter("state", strstate);
        params.addBodyParameter("page", page);
        params.addBodyParameter("size", size + "");

        String url = URLUtils.Url + "border/list";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("test", "数据：" + responseInfo.result.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    // A load-more clears only the per-page list and keeps lwdata. A first-page
                    // load empties lwdata so that rows from the previous sequence do not remain.
                    if (refresh) {
                        myorderModle.clear();
                    } else {
                        lwdata.clear();
                    }
                    // 将json串通过Gson转成model对象
                    myorderModle = gson.fromJson(json.optString("order"), new TypeToken<List<MyorderModle>>() {
                    }.getType());

                    // lwdata now holds every row loaded in this sequence, for example 10 rows
                    // after page 1 and 20 after page 2 when each page is full.
                    lwdata.addAll(myorderModle);
                    // Appending needs an adapter created by an earlier first-page load. Without
                    // one, the else branch builds a new adapter from this page alone.
                    if (refresh && adapter != null) {
                        adapter.setdata(lwdata);
                        refresh_view.refreshFinish(0);
                    } else {
                        // The new adapter receives only this page's list, not lwdata, and refresh
                        // is forced back to false.
                        adapter = new OrderAdapter(getActivity(), myorderModle);
                        lvList.setAdapter(adapter);
                        refresh_view.refreshFinish(0);
                        refresh = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed goes through the same failure handling. The
                    // refresh view is finished with code 1 and, for a load-more, page is rolled
                    // back.
                    onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                refresh_view.refreshFinish(1);
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                if (refresh) {
                    // Qualified with OrderFragment.this because getDataFromNet's page parameter
                    // shadows the field inside this callback.
                    OrderFragment.this.page--;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads page 1 of the current status. The chosen tab is
        // kept, but pages loaded earlier are replaced.
        page = 1;
        refresh = false;
        getDataFromNet("1",strstate);
    }

    @Override
    public void onClick(View v) {
        // Every tab is first reset to the unselected style and then the clicked one is
        // highlighted, so only one tab looks selected.
        defaultColor();
        switch (v.getId()) {
            case R.id.tvOrder_all:
                tvAll.setTextColor(Color.WHITE);
                tvAll.setBackgroundResource(R.drawable.btn_selector_green);
                strstate = "0";
                page = 1;
                refresh = false;
                getDataFromNet("1", strstate);
                break;
            case R.id.tvOrder_state1:
                tvState1.setTextColor(Color.WHITE);
                tvState1.setBackgroundResource(R.drawable.btn_selector_green);
                strstate = "1";
                page = 1;
                refresh = false;
                getDataFromNet("1", strstate);
                break;
            case R.id.tvOrder_state2:
                tvState2.setTextColor(Color.WHITE);
                tvState2.setBackgroundResource(R.drawable.btn_selector_green);
                strstate = "2";
                page = 1;
                refresh = false;
                getDataFromNet("1", strstate);
                break;
            case R.id.tvOrder_state3:
                tvState3.setTextColor(Color.WHITE);
                tvState3.setBackgroundResource(R.drawable.btn_selector_green);
                // This tab sends "5", not "3"; the status codes do not follow the tab order.
                strstate = "5";
                page = 1;
                refresh = false;
                getDataFromNet("1", strstate);
                break;
            case R.id.tvOrder_state4:
                tvState4.setTextColor(Color.WHITE);
                tvState4.setBackgroundResource(R.drawable.btn_selector_green);
                strstate = "6";
                page = 1;
                refresh = false;
                getDataFromNet("1", strstate);
                break;
        }
    }

    /**
     * Paints all five tabs in the unselected style, with opaque grey text (66, 66, 66) on the
     * white color resource.
     */
    private void defaultColor() {
        tvAll.setTextColor(Color.argb(255, 66, 66, 66));
        tvState1.setTextColor(Color.argb(255, 66, 66, 66));
        tvState2.setTextColor(Color.argb(255, 66, 66, 66));
        tvState3.setTextColor(Color.argb(255, 66, 66, 66));
        tvState4.setTextColor(Color.argb(255, 66, 66, 66));
        tvAll.setBackgroundResource(R.color.withe);
        tvState1.setBackgroundResource(R.color.withe);
        tvState2.setBackgroundResource(R.color.withe);
        tvState3.setBackgroundResource(R.color.withe);
        tvState4.setBackgroundResource(R.color.withe);
    }
}
