/*
 * Hosts a three-tab screen whose tab bodies are fragments sharing one container, flMain. init
 * binds the views and calls defaultFragment, which either takes up tabs restored by tag or adds
 * the home fragment. Taps then go through onClick, which resets every tab icon through defaultView
 * before highlighting one and calling setTabSelection. setTabSelection hides each existing tab
 * fragment and shows or lazily adds the chosen one, so once a tab field is set it is reused rather
 * than recreated. The back key is intercepted so that two presses within two seconds close the
 * app.
 */
package ipd.zcalliance.merchants.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.oneself.MessageActivity;
import ipd.zcalliance.merchants.fragment.MainFragment;
import ipd.zcalliance.merchants.fragment.MyFragment;
import ipd.zcalliance.merchants.fragment.OrderFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout lyMain,lyMy;
    private ImageView ivMain,ivMessage,ivOrder,ivSearch;
    private ImageView ivMy;
    private TextView tvMain,tvMy,tvTitle;
    private Toolbar toolbar;

    private MainFragment mainFragment;
    private MyFragment myFragment;
    private OrderFragment orderFragment;

    /**
     * Rebuilt on each setTabSelection call; the field keeps only the latest transaction.
     */
    FragmentTransaction transaction;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 makes
     * the first press always prompt.
     */
    long exitTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.tbMainToolBar);
        lyMain = (LinearLayout) findViewById(R.id.lyMain_main);
        lyMy = (LinearLayout) findViewById(R.id.lyMain_my);
        ivMain = (ImageView) findViewById(R.id.ivMain);
        ivMy = (ImageView) findViewById(R.id.ivMain_my);
        ivOrder = (ImageView) findViewById(R.id.ivMain_order);
        tvMain = (TextView) findViewById(R.id.tvMain);
        tvMy = (TextView) findViewById(R.id.tvMain_my);
        tvTitle = (TextView) findViewById(R.id.tvMain_title);
        ivMessage = (ImageView) findViewById(R.id.ivMain_Message);
        ivSearch = (ImageView) findViewById(R.id.ivMain_Search);

        // Cleared before setSupportActionBar so the toolbar shows no default title text.
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        defaultFragment();
        lyMain.setOnClickListener(this);
        lyMy.setOnClickListener(this);
        ivOrder.setOnClickListener(this);

        // The message icon starts hidden because home is the initial tab; only the my tab makes it
        // visible.
        ivMessage.setVisibility(View.GONE);
    }

    /**
     * Adds the home tab fragment at startup. mainFragment is set here, so the first tap on the
     * home tab shows it instead of adding a second copy. After a rotation or a restore the tabs come
     * back from the saved state under their tags: they are taken up again and home is shown.
     */
    private void defaultFragment() {
        ivMain.setImageResource(R.mipmap.main_yes);
        FragmentManager restored = getFragmentManager();
        mainFragment = (MainFragment) restored.findFragmentByTag("main");
        myFragment = (MyFragment) restored.findFragmentByTag("my");
        orderFragment = (OrderFragment) restored.findFragmentByTag("order");
        if (mainFragment != null) {
            setTabSelection(0);
            return;
        }
        mainFragment = new MainFragment();
        if (!mainFragment.isAdded()){
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.flMain,mainFragment,"main");
            transaction.commit();
        }
    }

    private void defaultView (){
        ivMy.setImageResource(R.mipmap.my_no);
        ivMain.setImageResource(R.mipmap.main_no);
        ivOrder.setImageResource(R.mipmap.order1);
        tvMy.setTextColor(Color.BLACK);
        tvMain.setTextColor(Color.BLACK);
    }
    @Override
    public void onClick(View v) {
        // Every tab icon and label is reset first, so each case only has to set its own selected
        // icon.
        defaultView();
        switch (v.getId()){
            case R.id.lyMain_main:
                ivMessage.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                ivMain.setImageResource(R.mipmap.main_yes);
                setTabSelection(0);
                break;
            case R.id.ivMain_order:
                ivMessage.setVisibility(View.GONE);
                // INVISIBLE here, unlike GONE on the other tabs, keeps the search icon's space in
                // the toolbar layout.
                ivSearch.setVisibility(View.INVISIBLE);
                ivOrder.setImageResource(R.mipmap.order_yes);
                setTabSelection(2);
                break;
            case R.id.lyMain_my:
                ivMessage.setVisibility(View.VISIBLE);
                // A new listener replaces the previous one on every tap of this tab; it opens
                // MessageActivity.
                ivMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(MainActivity.this,MessageActivity.class);
                        startActivity(in);
                    }
                });
                ivSearch.setVisibility(View.GONE);
                ivMy.setImageResource(R.mipmap.my_yes);
                setTabSelection(1);
                break;
        }
    }
    /**
     * Index 0 is home, 1 is my, 2 is order; any other index hides every tab and shows none.
     * Example: the first tap on order hides home and adds a new OrderFragment tagged "order";
     * later taps only show that same instance.
     */
    public void setTabSelection(int index) {
        FragmentManager fm = getFragmentManager();
         transaction = fm.beginTransaction();
        // Hiding all first leaves only the chosen fragment visible once the transaction commits.
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    // The tag lets defaultFragment find this fragment again after a restore, so it
                    // is not added twice.
                    transaction.add(R.id.flMain, mainFragment, "main");
                } else {
                    transaction.show(mainFragment);
                }
                break;
            case 1:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.flMain, myFragment, "my");
                } else {
                    transaction.show(myFragment);
                }
                break;
            case 2:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    transaction.add(R.id.flMain, orderFragment, "order");
                } else {
                    transaction.show(orderFragment);
                }
                break;
            default:
                break;
        }
        // Lets the commit go through even after the activity state has been saved, at the cost
        // that this change may be missing from the saved state.
        transaction.commitAllowingStateLoss();
    }
    /**
     * Null fields are tabs not yet created, so they are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
    }

    /**
     * 按两次返回键 退出程序
     */
    @Override
      public boolean dispatchKeyEvent(KeyEvent event) {
          // Only the first ACTION_DOWN of a back press is counted, yet true is returned for every
          // back event, including the up event and repeats, so default back handling never runs.
          // Example: presses at 10000 ms and 11500 ms differ by 1500, within 2000, so the app
          // exits; a press at 12500 ms instead would show the prompt again and restart the window.
          if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
              if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                  if ((System.currentTimeMillis() - exitTime) > 2000) {
                      Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                      exitTime = System.currentTimeMillis();
                  } else {
                      // The app-wide exit is requested before this activity finishes itself.
                      MyApp.getInstance().exit();
                      finish();
                  }
              }
              return true;
          }
          return super.dispatchKeyEvent(event);
      }
}
