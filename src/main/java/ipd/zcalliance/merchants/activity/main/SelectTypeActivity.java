/*
 * Shows a two-level list of product categories loaded from the server and hands the subcategory
 * the user taps back to the calling screen. onCreate calls init, which sets up the views and
 * starts getTypesData; that POSTs to the "prod/types" endpoint. On success, one inner array of the
 * response's "types" is chosen by the stored "type" preference and turned into ShopTypeForJson
 * objects. These fill images (one entry per group) and sub (every group's subtypes, flattened).
 * addData then builds the parallel group/child row maps for ContactsInfoAdapter. A child click
 * returns RESULT_OK with the chosen name and closes the screen.
 */
package ipd.zcalliance.merchants.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import ipd.zcalliance.merchants.adapter.ContactsInfoAdapter;
import ipd.zcalliance.merchants.objectpojo.ShopTypeForJson;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTypeActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private ExpandableListView expandableListView;
    private ContactsInfoAdapter adapter;
    /**
     * One map per top-level type, holding its "group" name and "groupImg" image, in response
     * order.
     */
    private List<Map<String, Object>> group;
    /**
     * Parallel to group: child.get(i) holds the "child" rows for group.get(i), so both lists must
     * keep the same length and order.
     */
    private List<List<Map<String, Object>>> child;
    private ShopTypeForJson types = new ShopTypeForJson();
    private ShopTypeForJson.sub shop;
    /**
     * The parsed top-level types in response order, also passed to the adapter alongside group.
     */
    private List<ShopTypeForJson> images = new ArrayList<>();
    private List<ShopTypeForJson> jsonlis = new ArrayList<>();
    /**
     * Every subtype of every top-level type, flattened in response order; addData uses it to sort
     * subtypes back into their groups.
     */
    private List<ShopTypeForJson.sub> sub;
    private PopupWindow popup_chuanPic;
    private ImageView ivBack;
    private TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_type);

        init();
        MyApp.getInstance().addActivity(this);
    }

    public void init(){
        sub = new ArrayList<>();
        getTypesData();
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        expandableListView = (ExpandableListView) findViewById(R.id.list_parent_type);

        getWindowManager().getDefaultDisplay().getWidth();

        // Passing null removes the default expand/collapse arrow of each group row.
        expandableListView.setGroupIndicator(null);

        toolbar.setTitle("");
        tvTitle.setText("选择分类");
        setSupportActionBar(toolbar);

        ivBack.setOnClickListener(this);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // "child" is the key under which addData stored each subtype's name.
                Map<String, Object> info = (Map<String, Object>) adapter.getChild(groupPosition, childPosition);
                Intent in = new Intent(SelectTypeActivity.this, ManageCommodityActivity.class);
                in.putExtra("Text", info.get("child").toString());
                // The caller receives the picked name in the "Text" extra.
                setResult(RESULT_OK, in);
                finish();
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; finishing without setResult leaves the caller with
        // RESULT_CANCELED and no data.
        switch (v.getId()){
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }

    public void getTypesData(){
        SharedPreferences shared = getSharedPreferences("user", MODE_PRIVATE);
        final String type = shared.getString("type", "");
        // The stored "type" string is parsed as an integer and later used as an index into the
        // "types" array; for example "1" picks the second inner array.
        final int flag = Integer.parseInt(type);
        Log.i("test"," type："+ type);
        HttpUtils http = new HttpUtils();
        String url = URLUtils.Url+"prod/types";
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("mode","1");
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonstr = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    System.out.println("responseInfo.result.toString()" + responseInfo.result.toString());
                    JSONArray jsonArray = jsonstr.getJSONArray("types");
                    // Only the inner array at index flag is used; the other arrays in "types" are
                    // ignored.
                    JSONArray data = jsonArray.getJSONArray(flag);
                    // Concatenating with "" turns the JSONArray back into JSON text so Gson can
                    // map it to a list of ShopTypeForJson.
                    jsonlis = gson.fromJson(data + "", new com.google.gson.reflect.TypeToken<List<ShopTypeForJson>>() {
                    }.getType());
                    Log.i("test","数组："+jsonlis.size());
                    // Each type's subtypes are appended to sub in order, and types whose sub is
                    // null add none; the type itself always goes into images at the same index i.
                    for (int i = 0;i < jsonlis.size();i++){
                        if (jsonlis.get(i).sub != null){
                            for (int j = 0; j < jsonlis.get(i).sub.size(); j++){
                                sub.add(jsonlis.get(i).sub.get(j));
                            }
                        }
                        images.add(i,jsonlis.get(i));
                    }
                    // The list is only built after a full parse; if a JSONException is thrown, no
                    // adapter is set and the list stays empty.
                    addData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(),"获取数据失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the two parallel row lists from images and sub and attaches a new adapter, replacing
     * any earlier one.
     */
    public void addData(){

                child = new ArrayList<List<Map<String, Object>>>();
                group = new ArrayList<Map<String, Object>>();

                for(int i=0;i<images.size();i++){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("group", images.get(i).name);
                    map.put("groupImg",images.get(i).img);
                    group.add(map);
                    // Each group gets its own list, holding only the entries collected from it.
                    List<Map<String, Object>> childItem = new ArrayList<Map<String, Object>>();
                    for(int j=0;j<sub.size();j++){
                        // Matching goes through contains on the group's own sub list, whose
                        // objects are the same ones copied into sub, so each group keeps its
                        // subtypes in response order. The cost is the number of groups times the
                        // total number of subtypes.
                        if (images.get(i).sub != null && images.get(i).sub.contains(sub.get(j))){
                            Map<String, Object> childMap = new HashMap<String, Object>();
                            childMap.put("child", sub.get(j).name);
                            childItem.add(childMap);
                        }
                    }
                    child.add(childItem);
                }

                // images is passed as well, so the adapter gets the full type objects next to the
                // name/image maps.
                adapter = new ContactsInfoAdapter(this,group,child,images);
                expandableListView.setAdapter(adapter);
    }

}
