/*
 * Plays a timed tutorial over the activity_guid layout, then moves on to SendInformationActivity.
 * init starts a thread that sends the first message to mHandler, and from then on the handler
 * drives everything on the main thread, one tick per second, counting aTime down from 4. At 4 it
 * shows a tip mask over ivGuide_ReleaseCommodity, at 2 a mask over ivGuide_ReleaseCrowdFunding,
 * and at 0 it removes the current mask, opens SendInformationActivity with "guide" set to 111, and
 * finishes. onDestroy stops the ticks.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.Login.SendInformationActivity;
import ipd.zcalliance.merchants.adapter.GuideAdapter;
import ipd.zcalliance.merchants.highlight.HighLight;
import ipd.zcalliance.merchants.view.ImageCycleView;

import java.util.ArrayList;

public class GuidActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private GuideAdapter adapter;
    private ImageCycleView cycleView;
    private ArrayList<Integer> bitmapArrayList;

    private ImageView guide1, guide2, guide_iknown;

    private HighLight mHightLight;

    private static final String SHOWCASE_ID1 = "simple example";
    private static final String SHOWCASE_ID = "simple example";

    /**
     * Tick counter that the handler tests before decrementing. The ticks at about 0 s, 2 s and 4 s
     * see the values 4, 2 and 0, which trigger the first mask, the second mask and the hand-off.
     */
    long aTime = 4;

    /**
     * Each message re-posts itself after 1000 ms and aTime keeps falling below 0, so ticks
     * continue after finish() until onDestroy removes the messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                if (aTime == 0) {

                    mHightLight.remove();
                    Intent in = new Intent(GuidActivity.this, SendInformationActivity.class);
                    in.putExtra("guide", 111);
                    startActivity(in);
                    finish();
                } else if (aTime == 2) {
                    // post queues showTipMask2 on the view's UI-thread queue, so the mask is built
                    // after this handler call returns rather than inside it.
                    findViewById(R.id.ivGuide_ReleaseCrowdFunding).post(new Runnable() {
                        @Override
                        public void run() {
                            showTipMask2();
                        }
                    });
                } else if (aTime == 4) {

                    findViewById(R.id.ivGuide_ReleaseCommodity).post(new Runnable() {
                        @Override
                        public void run() {
                            showTipMask();
                        }
                    });

                }

            }
            aTime--;
            sendEmptyMessageDelayed(101, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback of this handler. This ends the
        // self-rescheduling ticks, so they no longer reach a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void init() {
        cycleView = (ImageCycleView) findViewById(R.id.icvGuide);
        guide1 = (ImageView) findViewById(R.id.ivGuide_ReleaseCommodity);
        bitmapArrayList = new ArrayList<Integer>();
        for (int i = 0; i < 4; i++) {
            bitmapArrayList.add(R.drawable.banner1);
        }

        // The thread only sends the first tick. mHandler was created on the main thread, so
        // handleMessage still runs there.
        new Thread(new myThread()).start();

        guide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        guide2 = (ImageView) findViewById(R.id.ivGuide_ReleaseCrowdFunding);
    }


    class myThread implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(101);
        }
    }

    private void showTipMask() {
        mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.guide_layout))
                .addHighLight(R.id.ivGuide_ReleaseCommodity, R.layout.info_up,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // Centres the tip horizontally on the highlighted view and places
                                // it at the view's bottom edge. For example, a rect spanning 100
                                // to 300 with bottom 500 gives left 200 and top 500.
                                marginInfo.leftMargin = rectF.right - rectF.width() / 2;
                                marginInfo.topMargin = rectF.bottom;
                            }
                        });

        mHightLight.show();
    }

    private void showTipMask2() {
        mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.guide_layout))
                .addHighLight(R.id.ivGuide_ReleaseCrowdFunding, R.layout.info_down,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float leftMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // Moves the tip left of the supplied margin by half the view's
                                // width, and sets its top to the view's height divided by 1.3 plus
                                // the bottom margin. For example, a height of 130 with a bottom
                                // margin of 40 gives a top of 140.
                                marginInfo.leftMargin = leftMargin - rectF.width() / 2;
                                marginInfo.topMargin = rectF.height() / 1.3f + bottomMargin;
                            }
                        });
        mHightLight.show();

    }

}
