/*
 * Shows a static about page: it fills the title bar and two text views from string resources, and
 * closes itself when the back icon is tapped.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;

/*
* 关于我们
* */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;                                //标题栏
    private TextView tvTitle;                               //标题
    private ImageView ivBack;                               //标题栏返回键
    private TextView about_us_txt;                          //关于我们
    private TextView cor_num_txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        aboutUsInit();
    }

    /*
    *关于我们 初始化 数据.
    * */
    private void aboutUsInit(){
        // Views are looked up once and kept in fields, and the back icon is wired here, so onClick
        // can only be reached after this method has run.
        toolbar=(Toolbar) findViewById(R.id.tbToolBar);
        tvTitle=(TextView)findViewById(R.id.tvTool_text);
        ivBack=(ImageView)findViewById(R.id.ivTool_Back);
        about_us_txt=(TextView)findViewById(R.id.about_us_txt);
        cor_num_txt=(TextView)findViewById(R.id.cor_num_txt);

        // The toolbar's own title is cleared so the custom tvTitle text is the only title shown
        // once the toolbar becomes the action bar.
        toolbar.setTitle("");
        tvTitle.setText("关于我们");
        setSupportActionBar(toolbar);

        ivBack.setOnClickListener(this); //返回

        about_us_txt.setText(R.string.about_us);
        cor_num_txt.setText(R.string.right_num);
        cor_num_txt.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other id falls through to
        // the empty default.
        switch (v.getId()) {
            case R.id.ivTool_Back:
                finish();
                break;
            default:
                break;
        }
    }


}
