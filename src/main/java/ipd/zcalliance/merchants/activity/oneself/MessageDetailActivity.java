/*
 * Displays one message handed over in the starting intent, filling the title, creation and body
 * text views from it. The toolbar back image closes the screen.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.objectpojo.MeaageListModle;

public class MessageDetailActivity extends AppCompatActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView message_content_txt;
    private TextView message_date_txt;
    private TextView message_title_txt;

    MeaageListModle meaageListModle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        // The caller must put a MeaageListModle under the key "Message". Without it, this yields
        // null, and the first getter call below throws a NullPointerException.
        meaageListModle = (MeaageListModle) getIntent().getSerializableExtra("Message");

        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);

        message_title_txt = (TextView) findViewById(R.id.message_title_txt);
        message_date_txt = (TextView) findViewById(R.id.message_date_txt);
        message_content_txt = (TextView) findViewById(R.id.message_content_txt);


        message_title_txt.setText(meaageListModle.getTitle());
        // Emptied before setSupportActionBar, so the bar shows no title of its own and the fixed
        // tvTitle text stands alone.
        toolbar.setTitle("");
        message_date_txt.setText(meaageListModle.getCreat());
        message_content_txt.setText(meaageListModle.getMsg());

        tvTitle.setText("消息详情");

        setSupportActionBar(toolbar);


        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }
}
