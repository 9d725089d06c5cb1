/*
 * Shows a full-screen guide image that changes on each tap. The first tap switches to one picture
 * and the second tap to another. The third tap opens GuidActivity and closes this screen.
 */
package ipd.zcalliance.merchants.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.oneself.GuidActivity;

public class NewGuideActivity extends Activity {

    private ImageView image_guide;//覆盖图片
    /**
     * Tap counter that starts at 1 and rises after every tap. Values above 3 match no branch, so
     * later taps change nothing.
     */
    private int i = 1;//单击次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //删除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_newsguide);

        image_guide = (ImageView) this.findViewById(R.id.newsguide_image);

        image_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   if(i == 1){
                       image_guide.setBackgroundResource(R.mipmap.guide2);
                   }else if(i == 2 ){
                       image_guide.setBackgroundResource(R.mipmap.guid1);
                   }else if(i == 3){
                      startActivity(new Intent(NewGuideActivity.this, GuidActivity.class));
                      finish();
                   }
                i++;
            }
        });


    }
}
