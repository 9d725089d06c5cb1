/*
 * Lists two fixed shop promotions in single-choice rows. Tapping the back icon shows the checked
 * promotion as a toast and closes the page.
 */
package ipd.zcalliance.merchants.activity.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ipd.zcalliance.merchants.R;

import java.util.ArrayList;

/**
 * 该页面功能：选择店铺活动
 */
public class ShopRadioActivity extends AppCompatActivity  implements View.OnClickListener{

    private Toolbar toolbar;//toolbar标签
    private TextView tvTitle;//该页面名字
    private ImageView ivBack;//返回按钮
    private ListView lvList;//活动列表
    private ArrayAdapter<String> adapter;//字符串适配器
    private ArrayList<String> data;//集合对象
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_radio);
        //调用控件初始化方法
        init();
    }

    //初始化当前页面控件和数据
    private void init() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView)findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        lvList = (ListView)findViewById(R.id.lvShopRadio);
        toolbar.setTitle("");
        tvTitle.setText("活动");
        setSupportActionBar(toolbar);
        //创建集合对象，并且添加数据
        data = new ArrayList<>();
        // The promotions are fixed strings built here, not loaded, so a checked position indexes
        // straight into data.
        data.add("满500运费立减100，自提运费免费");
        data.add("满1000运费全免，自提运费免费");
        //设置适配器数据，填充到列表视图中
        adapter = new ArrayAdapter<String>(this,R.layout.simple_list_item_single_choice,data);
        //为列表视图添加适配器
        lvList.setAdapter(adapter);
        // Only the back icon uses this listener, and the rows are handled by the list itself.
        ivBack.setOnClickListener(this);
    }

    //点击事件处理方法
    @Override
    public void onClick(View v) {
        // Ids other than the back icon are ignored.
        switch (v.getId()){
            case R.id.ivTool_Back://返回按钮
                //通过getCheckedItemPosition获得列表视图中选中的列表项
                int position = lvList.getCheckedItemPosition();
                // With no item checked the toast is skipped; the page closes either way and passes
                // no choice back.
                if (ListView.INVALID_POSITION != position) {
                    Toast.makeText(ShopRadioActivity.this, data.get(position), Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
        }
    }
}
