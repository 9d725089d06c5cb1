/*
 * Customer service screen that turns four buttons into outside actions: opening the email form
 * activity, opening the dialer with a fixed number, opening a chat link in whatever app claims its
 * URI scheme, and launching another installed app by package name. One listener, the activity
 * itself, handles every button and the back icon by view id.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;

/*
* 客服中心.
* */
public class CustomerServiceActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;                                //标题栏
    private TextView tvTitle;                               //标题
    private ImageView ivBack;                               //标题栏返回键
    private Button write_email;
    /**
     * uri and in are kept as fields but are overwritten on every tap of the call button, so they
     * carry nothing useful between clicks.
     */
    private Button call_tel,talk_god,focus_weixin;
    private Uri uri;
    private Intent in;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        init();
    }

    private void init() {
        toolbar=(Toolbar) findViewById(R.id.tbToolBar);
        tvTitle=(TextView)findViewById(R.id.tvTool_text);
        ivBack=(ImageView)findViewById(R.id.ivTool_Back);
        //发邮件
        write_email=(Button) findViewById(R.id.write_email);
        //拨打电话
        call_tel=(Button) findViewById(R.id.call_tel);
        //给上帝留言
        talk_god=(Button) findViewById(R.id.talk_god);
        //关注微信
        focus_weixin=(Button) findViewById(R.id.focus_weixin);

        toolbar.setTitle("");
        tvTitle.setText("客服中心");
        setSupportActionBar(toolbar);

        ivBack.setOnClickListener(this); //返回
        write_email.setOnClickListener(this);
        call_tel.setOnClickListener(this);
        talk_god.setOnClickListener(this);
        focus_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_email:
                Intent intent=new Intent(CustomerServiceActivity.this,SendEmainlsActivity.class);
                startActivity(intent);
                break;
            case R.id.call_tel:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to press call, so no call permission is needed.
                uri = Uri.parse("tel:400-000-0000");
                in = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(in);
                //是用intent的ACTION_CALL这个Action是直接拨打电话.
                break;
            case R.id.talk_god:
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000";
                try {
                    // If no installed app handles this scheme, startActivity throws
                    // ActivityNotFoundException, which is caught so the tap simply does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    //未安装QQ时无处理
                }
                break;
            case R.id.focus_weixin:
                // getLaunchIntentForPackage returns null when the package is absent or has no
                // launcher activity, hence the null check before starting it.
                Intent intent2 = this.getPackageManager().
                        getLaunchIntentForPackage(
                                "com.tencent.mm");
                //未安装微信时为null
                if (intent2 != null) {
                    startActivity(intent2);
                }
                break;
            case R.id.ivTool_Back:
                finish();
                break;
            default:
                break;
        }
    }
}
