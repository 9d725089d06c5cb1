/*
 * Collects a subject and body and hands them to an outside mail app through an ACTION_SEND chooser
 * with a fixed recipient. onCreate binds the views and back button, then initData attaches the
 * send handler, which builds the intent only when both fields are non-empty, launches the chooser,
 * shows a toast and closes the screen.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ipd.zcalliance.merchants.R;

public class SendEmainlsActivity extends Activity {
	/** 控件绑定 **/
	private ImageView ivBack; // 返回
	private TextView tvTitle;
	private EditText sendemails_title, message_content;// 主题,内容
	private Button btn_sendemail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sendemails);
		sendemails_title = (EditText) findViewById(R.id.sendemails_title);
		message_content = (EditText) findViewById(R.id.message_content);
		btn_sendemail = (Button) findViewById(R.id.btn_sendemail);
		tvTitle = (TextView) findViewById(R.id.tvTool_text);
		ivBack = (ImageView) findViewById(R.id.ivTool_Back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendEmainlsActivity.this.finish();
			}
		});
		tvTitle.setText("发送邮件");
		// initData must run after the findViewById calls above, since its handler uses
		// btn_sendemail and both EditText fields.
		initData();
	}

	protected void initData() {
		btn_sendemail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 邮件主题
				if (sendemails_title.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入主题",
							Toast.LENGTH_LONG).show();
				} else if (message_content.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入邮件内容",
							Toast.LENGTH_LONG).show();
				} else {
					Intent i=new  Intent(android.content.Intent.ACTION_SEND);

					//设置信息类型
					i.setType("message/rfc822");
					//设置邮件地址
					i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@shop.example"});
					        //设置主题  
					i.putExtra(android.content.Intent.EXTRA_SUBJECT,sendemails_title.getText().toString());
					//设置内容
					i.putExtra(android.content.Intent.EXTRA_TEXT,message_content.getText().toString());

					// startActivity returns once the chooser is launched, so the toast and finish
					// below run without waiting for the user to pick an app or send.
					startActivity(Intent.createChooser(i, "Select email application."));    
					Toast.makeText(getApplicationContext(), "邮件发送成功",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
	}
}
