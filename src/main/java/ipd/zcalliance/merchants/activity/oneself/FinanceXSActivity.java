/*
 * Lists the signed-in user's finance records on the screen titled "线上交易". Each time the screen
 * resumes, it reads the saved user id and posts it to common/bmoney with mode "0" and type "1".
 * The "list" array of the JSON reply is parsed into CaiwuModle objects. A new FinanceXSAdater over
 * that list is then set on the ListView, replacing whatever the previous load showed. A failed
 * request or a reply that is not a JSON object ends in a short failure toast.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import ipd.zcalliance.merchants.objectpojo.CaiwuModle;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上交易
 */
public class FinanceXSActivity extends AppCompatActivity {

    private TextView tvTitle;
    private ImageView ivTool_Back;

    private ListView listView;

    /**
     * Holds the last parsed reply. It is replaced, not appended to, on each successful load, and
     * the adapter reads this same list object.
     */
    List<CaiwuModle> caiwuModles = new ArrayList<CaiwuModle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsjylayout);
        init();
    }

    /**
     * Must run after setContentView, because it looks up the title, back image and list inside
     * that layout. The ListView found here is the one every later load fills.
     */
    public void init() {

        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        tvTitle.setText("线上交易");
        ivTool_Back = (ImageView) findViewById(R.id.ivTool_Back);
        ivTool_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivTool_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView = (ListView) findViewById(R.id.finance_manage_list);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fetched again each time the
        // screen comes back to the foreground, for example after another activity on top of it
        // closes.
        getDataFromNet("0");
    }

    public void getDataFromNet(final String mode) {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // When nothing has been saved under "user", the empty default is what gets posted as the
        // id.
        String id = sp.getString("user", "");
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("id", id);
        rp.addBodyParameter("mode", mode);
        rp.addBodyParameter("type", "1");

        String url = URLUtils.Url + "common/bmoney";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("test", "数据：" + responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());

                    Gson gson = new Gson();
                    // A reply without "list" (an error or nothing to show) gives an empty list.
                    caiwuModles = gson.fromJson(json.optString("list", "[]"),
                            new TypeToken<List<CaiwuModle>>() {
                            }.getType());

                    // A fresh adapter per reply keeps the rows in step with the latest server data
                    // without a notifyDataSetChanged call. An empty list simply shows no rows.
                    listView.setAdapter(new FinanceXSAdater(FinanceXSActivity.this, caiwuModles));

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FinanceXSActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(FinanceXSActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
