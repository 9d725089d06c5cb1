/*
 * Lets the user pick a market. At startup, on each text change in the AutoCompleteTextView and on
 * a tap of the search icon, the current text is posted as "key" to buser/mlist, and the returned
 * "market" array is shown in lvList through SearchAdater. Tapping a row returns that market's name
 * and id to the caller with result code 100 and finishes. An editor action instead saves the typed
 * text through TextInfoDao and returns it as "Text" with RESULT_OK. Tapping lyText hides it and
 * shows lyEdit, and two Handlers plus the GameThread runnable post repeating messages around
 * searchMarket.
 */
package ipd.zcalliance.merchants.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.adapter.SearchAdater;
import ipd.zcalliance.merchants.db.TextInfoDao;
import ipd.zcalliance.merchants.entity.MarketInfo;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    private Toolbar toolbar;
    /**
     * 标题栏
     */
    private ImageView ivBack, search_img;
    /**
     * 标题栏
     */
    private TextView tvTitle;
    /**
     * 单击后启用输入框的布局
     */
    private LinearLayout lyText, lyEdit;
    /**
     * 自动补全文本框
     */
    private AutoCompleteTextView mAutoCompleteTextView;
    private LayoutInflater layoutInflater;
    private boolean isLayout;
    /**
     * 自动补全文本框数据
     */
    private ArrayList<String> list;
    /**
     * Stores typed search texts: hasData and getData load them into list at startup, and saveUser
     * adds the text entered on an editor action.
     */
    private TextInfoDao textInfoDao;
    private Intent intent;
    private int huoqutime = 3;

    private ListView lvList;
    /**
     * Replaced by every successful response, and a new SearchAdater is built from it each time.
     */
    public ArrayList<MarketInfo.Market> market = new ArrayList<>();
    SearchAdater searchAdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        MyApp.getInstance().addActivity(this);
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        lyText = (LinearLayout) findViewById(R.id.lySearch_Text);
        lyEdit = (LinearLayout) findViewById(R.id.lySearch_edit);
        search_img = (ImageView) findViewById(R.id.search_img);
        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.avSearch);
        lvList = (ListView) findViewById(R.id.lvSearch);

        // Runs before the user has typed, so the first request sends the box's empty text as the
        // key.
        searchMarket();//查询市场

        toolbar.setTitle("");
        tvTitle.setText("选择所在市场");
        setSupportActionBar(toolbar);

        textInfoDao = new TextInfoDao(SearchActivity.this);
        // list stays null when nothing has been stored yet.
        if (textInfoDao.hasData()) {
            list = textInfoDao.getData();
        }

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                in.setClass(SearchActivity.this, AddShopActivity.class);
                // Rows exist only after a successful response has set searchAdater, so position
                // always refers to the current market list.
                in.putExtra("shop", searchAdater.getItem(position).getName());
                in.putExtra("mid", searchAdater.getItem(position).getId());
                // Result code 100 lets the caller tell a picked market apart from the RESULT_OK
                // path that returns typed text.
                setResult(100, in);
                finish();

            }
        });
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each keystroke sends its own request; every response replaces the adapter, so
                // the list shows whichever response arrives last.
                searchMarket();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // All five actions are handled the same way, saving the text, closing the
                    // keyboard and returning it to the caller.
                    case EditorInfo.IME_ACTION_NONE:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE:
                        String data = mAutoCompleteTextView.getText().toString();
                        Log.d("确定", data);
                        textInfoDao.saveUser(data);
                        hide();//隐藏输入法
                        intent = new Intent();
                        intent.putExtra("Text", data);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        ivBack.setOnClickListener(this);
        lyText.setOnClickListener(this);
        search_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lySearch_Text:
                lyText.setVisibility(View.GONE);
                lyEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.search_img:
                searchMarket();
                break;
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }

    private void hide() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * A message with what 1 only reschedules itself 2000 ms later and does nothing else; each
     * searchMarket call starts one more such cycle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询市场
     */
    public void searchMarket() {
        mHandler.sendEmptyMessage(1);
        HttpUtils utils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("key", mAutoCompleteTextView.getText().toString().trim());
        Log.i("test", "key：" + mAutoCompleteTextView.getText().toString().trim());
        String url = URLUtils.Url + "buser/mlist";
        utils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null or empty body is treated as no match, and the list keeps its previous
                // contents.
                if (responseInfo.result == null || responseInfo.result.equals("")) {
                    Toast.makeText(getApplicationContext(), "没有查询到此市场", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("test", "数据：" + responseInfo.result.toString());
                    try {
                        JSONObject json = new JSONObject(responseInfo.result.toString());
                        Gson gson = new Gson();
                        // If "market" is absent, optString yields an empty string, for which Gson
                        // returns null, and that null is handed to the adapter.
                        market = gson.fromJson(json.optString("market"), new TypeToken<List<MarketInfo.Market>>() {}.getType());
                        searchAdater = new SearchAdater(SearchActivity.this, market);
                        lvList.setAdapter(searchAdater);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), "查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Message 101 triggers a new market search; GameThread is the sender shown for it.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    searchMarket();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends message 101 and then sleeps 10 seconds, in a loop until its thread is interrupted. It
     * must run on its own thread because it sleeps. An interrupt during the sleep sets the flag
     * again, so the loop condition ends it.
     */
    class GameThread implements Runnable {
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                Message message = new Message();
                message.what = 101;
                myHandler.sendMessage(message);
                try {
                    // 线程休眠10秒
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

    }
}
