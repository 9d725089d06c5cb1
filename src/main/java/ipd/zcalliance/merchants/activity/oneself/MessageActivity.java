/*
 * Shows the signed-in user's messages in a RecyclerView. onCreate sets up the toolbar and a
 * vertical list with dividers, then posts the saved user id once to common/smessage. The reply's
 * "message" array is parsed into MeaageListModle objects, which are handed to a new MessageAdapter
 * set on the RecyclerView. A failed request or a non-object JSON reply shows a failure toast. The
 * toolbar's back image is the one view wired to this activity's click handler, and it closes the
 * screen.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import ipd.zcalliance.merchants.adapter.MessageAdapter;
import ipd.zcalliance.merchants.interfaces.OnItemClickListener;
import ipd.zcalliance.merchants.objectpojo.MeaageListModle;
import android.support.v7.widget.DividerItemDecoration;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick below chooses the action by view id.
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;

    private RecyclerView message_recycler_view;

    private ArrayList<HashMap<String, Object>> data;

    private MessageAdapter adapter;

    /**
     * Replaced by each parsed reply. The adapter is built over this same list.
     */
    private List<MeaageListModle> messagelist = new ArrayList<MeaageListModle>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        init();
    }

    public void init() {

        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);

        // Blanked before setSupportActionBar takes over the toolbar, so the bar's own title stays
        // empty and tvTitle's text is what shows.
        toolbar.setTitle("");
        tvTitle.setText("消息中心");
        setSupportActionBar(toolbar);


        ivBack.setOnClickListener(this);

        message_recycler_view = (RecyclerView) findViewById(R.id.message_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        message_recycler_view.setLayoutManager(layoutManager);

        // Draws a divider between rows of the vertical list.
        message_recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Called only once, from onCreate. Unlike the finance screens, the list is not reloaded on
        // resume. The layout manager is set first, so the adapter attached later already has one
        // to lay out its rows.
        getDataFromNet();

    }


    public void getDataFromNet() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // When nothing is saved under "user", the empty default is posted as the id.
        String id = sp.getString("user", "");
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("id", id);

        String url = URLUtils.Url + "common/smessage";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("test", "数据：" + responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    // A reply without "message" gives an empty list.
                    messagelist = gson.fromJson(json.optString("message", "[]"),
                            new TypeToken<List<MeaageListModle>>() {
                            }.getType());
                    // Each successful reply builds a new adapter from the parsed list. An empty
                    // list leaves the RecyclerView with no rows.
                    adapter = new MessageAdapter(MessageActivity.this, messagelist);
                    message_recycler_view.setAdapter(adapter);


                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int position) {
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MessageActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MessageActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so a view without a case here does nothing when clicked. In this
        // class, only the toolbar back image is registered.
        switch (v.getId()) {
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }
}
