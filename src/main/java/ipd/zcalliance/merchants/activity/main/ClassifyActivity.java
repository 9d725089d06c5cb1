/*
 * Shows a vertical list of twelve goods categories, each with an icon and its own set of
 * sub-items, and hands the picked sub-item back to the screen that opened it. init binds the
 * toolbar and the RecyclerView and passes three parallel arrays to ClassifyAdapter. onTag returns
 * the chosen text as the "Text" extra with RESULT_OK and closes the screen, while the back icon
 * closes it with no result.
 */
package ipd.zcalliance.merchants.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.adapter.ClassifyAdapter;

public class ClassifyActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView lvList;
    private ClassifyAdapter adapter;
    private String tag;
    /**
     * Icons, categories and sub-item rows are parallel by index: entry i of images, group and
     * buddy describe the same category. All three therefore hold twelve entries and must be
     * changed together.
     */
    private int[] images = {
            R.mipmap.icon_classify_v1,
            R.mipmap.icon_classify_v2,
            R.mipmap.icon_classify_v3,
            R.mipmap.icon_classify_v4,
            R.mipmap.icon_classify_v5,
            R.mipmap.icon_classify_v6,
            R.mipmap.icon_classify_v7,
            R.mipmap.icon_classify_v8,
            R.mipmap.icon_classify_v9,
            R.mipmap.icon_classify_v10,
            R.mipmap.icon_classify_v11,
            R.mipmap.icon_classify_v12
    };

    private String[] group = {
            "蔬菜瓜豆","新鲜水果","鲜肉蛋禽","水产海鲜","速食冻品","牛奶面点","粮油副食","调料酱菜","休闲零食","酒水饮品","进口食品","厨房用品"
    };

    /**
     * Rows differ in length, from seven sub-items in the first row down to one in several others,
     * so code reading a row has to use that row's own length.
     */
    private String[][] buddy = {
            {"全部蔬菜","精品蔬菜","青菜","红萝卜","白萝卜","萝卜","有点意思"},
            {"全部水果","苹果","香蕉","椰子","橘子"},
            {"鹅","鸡","鸭","牛","马"},
            {"鱼","海鲜","海参"},
            {"水饺","汤圆"},
            {"牛奶","面点"},
            {"金龙鱼","花生油"},
            {"酱菜"},
            {"休闲零食"},
            {"酒","可乐"},
            {"面包"},
            {"菜刀","锅","碗","瓢","盆"}
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        init();
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        lvList = (RecyclerView) findViewById(R.id.lvClassify);
        toolbar.setTitle("");
        tvTitle.setText("选择分类");
        setSupportActionBar(toolbar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvList.setLayoutManager(linearLayoutManager);
        // The adapter receives all three arrays at once, so a category added to one array without
        // the matching entries in the other two leaves the indexes out of step.
        adapter = new ClassifyAdapter(this, images, group, buddy);
        lvList.setAdapter(adapter);
        ivBack.setOnClickListener(this);
    }

    /**
     * Stores the chosen text in tag and sends it back as the result. Because finish follows at
     * once, the value matters only to the caller reading the returned intent.
     */
    public void onTag(String s) {
        tag = s;
        Log.d("TAG",tag);

        Intent intent = new Intent();
        intent.putExtra("Text",tag);
        this.setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. Finishing without setResult gives the caller
        // RESULT_CANCELED and no data.
        switch (v.getId()) {
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }
}
