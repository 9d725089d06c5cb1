/*
 * Lists the merchant's goods ten per page from the addgoods/goodslist endpoint, in a
 * pull-to-refresh list that also loads more on scroll. init binds the views and wires onRefresh to
 * fetch page one (flag 0) and onLoadMore to fetch the next page (flag 1). It then calls
 * showProgress, which opens a waiting dialog and starts the first fetch. getDataFromNet shares
 * pageIndex, lists and the running total lsNews with both listener paths and with the "ToCollect"
 * receiver, which also triggers a page-one refresh. A refresh installs a new adapter, while
 * load-more hands the grown lsNews to the adapter that an earlier refresh installed.
 */
package ipd.zcalliance.merchants.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.List.PullLoadMoreRecyclerView;
import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.adapter.ManageCommodityAdapter;
import ipd.zcalliance.merchants.objectpojo.ManageComList;
import ipd.zcalliance.merchants.utils.URLUtils;
import ipd.zcalliance.merchants.view.ProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理商品界面
 *
 */
public class ManageCommodityActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private PopupWindow popup_chuanPic = new PopupWindow();
    private ProgressView progress;

    private ManageCommodityAdapter adapter;
    private List<ManageComList.Goods> lists;
    List<ManageComList.Goods> indexPieceModles = new ArrayList<>();
    private PullLoadMoreRecyclerView home_listview;
    /**
     * This is the page number sent to the server. Refresh paths set it to 1 and load-more raises
     * it by one, so after two load-mores following a refresh it is 3.
     */
    private int pageIndex = 1;//首页数据从第一页开始加载
    List<ManageComList.Goods> lsNews = new ArrayList<>();//累积已加载的数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_commodity);
        // The receiver is registered here and removed in onDestroy, and the two calls must stay
        // paired. Unregistering a receiver that was never registered throws, and skipping the
        // unregister leaks it with the finished activity.
        registerBoradcastReceiver();
        init();
        MyApp.getInstance().addActivity(this);    //把当前Activity加入到Application中
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ToCollect");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Any "ToCollect" broadcast received while the activity exists reloads page one as a refresh,
     * which replaces what the list shows.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ToCollect")) {
                getDataFromNet(0);
            }
        }
    };

    private void init() {
        lists = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        home_listview = (PullLoadMoreRecyclerView) findViewById(R.id.lvManageCommodity);
        toolbar.setTitle("");
        tvTitle.setText("管理商品");
        setSupportActionBar(toolbar);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(ManageCommodityActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        home_listview.setRefreshing(false);// 是否在刷新时显示刷新进度旋转图标
        home_listview.setLinearLayout(); // 设置RecyclerView布局方式为：LinearLayout
        home_listview
                .setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                    @Override
                    public void onRefresh() {
                        // getDataFromNet(0) also sets pageIndex to 1, so page one is requested
                        // either way.
                        pageIndex = 1;
                        getDataFromNet(0);
                    }

                    @Override
                    public void onLoadMore() {
                        // The page number goes up before the request and is rolled back if the
                        // server can't be reached, so the next try asks for the same page.
                        pageIndex = pageIndex + 1;
                        getDataFromNet(1);
                    }
                });
        // This must run last in init. The request it starts uses home_listview, and its onStart
        // dismisses the progress view created here, so both must already exist.
        showProgress();

    }


    /**
     * 网络解析
     */
    public void getDataFromNet(final int flag) {
        lists.clear();
        SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
        // The session id is read from the "user" preferences on every call. If none is stored, an
        // empty sid is sent.
        String sid = pref.getString("user", "");
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        // Both branches send the same sid, page and size fields. A refresh additionally resets
        // pageIndex to 1 and empties lsNews, so the running total starts over.
        if (flag == 0) {
            pageIndex = 1;
            lsNews.clear();
            rp.addBodyParameter("sid", sid);
            rp.addBodyParameter("page", "" + pageIndex);
            rp.addBodyParameter("size", "10");
        } else {
            rp.addBodyParameter("sid", sid);
            rp.addBodyParameter("page", "" + pageIndex);
            rp.addBodyParameter("size", "10");
        }
        String url = URLUtils.Url + ("addgoods/goodslist");
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The waiting dialog from showProgress closes as soon as the request begins, not
                // when the data arrives.
                progress.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "数据：" + responseInfo.result.toString());

                Gson gson = new Gson();
                ManageComList goods = gson.fromJson(responseInfo.result, ManageComList.class);
                // The list is replaced by the parsed goods array; a response without "goods" gives
                // an empty list.
                lists = goods.goods != null ? goods.goods : new ArrayList<ManageComList.Goods>();
                System.out.println("lists.size()" + lists.size());

                // Success is signalled by an empty error field; any other value shows a failure
                // toast and only collapses the indicator. Inside, a refresh always proceeds even
                // with zero goods, while a load-more needs a non-empty page. For example, a
                // load-more that returns no goods shows the no-more-data toast, and pageIndex
                // keeps its raised value.
                if (goods.error.equals("")) {
                    //有数据
                    if (flag == 0 || !lists.isEmpty()) {
                        Log.i("test", "goods.size:" + lists.size());
                        // 追加到列表末尾
                        if (lists != null && !lists.isEmpty()) {
                            // Each non-empty page is appended to lsNews, so after pages 1 and 2 of
                            // ten goods each it holds twenty.
                            indexPieceModles = lists;
                            lsNews.addAll(indexPieceModles);

                        }
                        // 将返回的数据设置给适配器
                        if (flag == 1) {//加载

                            // Load-more relies on adapter having been created by an earlier
                            // refresh. It passes that adapter the whole accumulated list, not just
                            // the new page.
                            adapter.setData(lsNews);

                            // 停止刷新和加载
                            home_listview.setPullLoadMoreCompleted();
                        } else {//刷新
                            if (lists.size() == 0) {
                                Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                            // A refresh builds a new adapter over this page's goods only. lsNews
                            // already holds the same items from the append above, so later
                            // load-mores continue from there.
                            adapter = new ManageCommodityAdapter(ManageCommodityActivity.this, lists);
                            Log.i("test", "lists" + lists.size());
                            home_listview.setAdapter(adapter);
                            home_listview.setPullLoadMoreCompleted();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        //刷新收起
                        home_listview.setPullLoadMoreCompleted();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
//收起
                    home_listview.setPullLoadMoreCompleted();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the refresh or load indicator is collapsed, and a failed
                // load-more gives its page back.
                Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
                // For example, if loading page 3 fails, pageIndex goes back to 2 and the next
                // load-more asks for page 3 again.
                if (flag == 1) {
                    pageIndex = pageIndex - 1;
                }
                home_listview.setPullLoadMoreCompleted();
            }
        });
    }

    private void showProgress() {
        progress = new ProgressView(ManageCommodityActivity.this, "请稍候...");
        progress.show();
        getDataFromNet(0);
    }


}
