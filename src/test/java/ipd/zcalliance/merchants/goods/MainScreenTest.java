/*
 * Checks the main screen's tab bar. Each tab is expected to leave exactly one fragment visible in
 * flMain and to swap the selected and unselected icons. Tabs also change which toolbar buttons are
 * shown. Home buttons start their screens with a mode extra, and back must be pressed twice to
 * finish. A second test recreates the activity to check that the restored fragments do not leave
 * two tabs visible at once.
 */
package ipd.zcalliance.merchants.goods;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.main.ManageCommodityActivity;
import ipd.zcalliance.merchants.activity.main.ManageCrowdFundingActivity;
import ipd.zcalliance.merchants.activity.main.MangageComitActivity;
import ipd.zcalliance.merchants.activity.main.ReleseItemActivity;
import ipd.zcalliance.merchants.activity.oneself.MessageActivity;
import ipd.zcalliance.merchants.fragment.MainFragment;
import ipd.zcalliance.merchants.fragment.MyFragment;
import ipd.zcalliance.merchants.fragment.OrderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsShowOneFragmentAndHomeButtonsOpenTheirScreens() throws Exception {
        MainActivity main = logIn();
        assertEquals(MainFragment.class, shown(main).getClass());
        assertIcon(main, R.id.ivMain, R.mipmap.main_yes);
        // The message button is hidden on the home tab and only clicked once the profile tab is
        // showing.
        assertEquals(View.GONE, main.findViewById(R.id.ivMain_Message).getVisibility());

        click(main, R.id.ivMain_order);
        assertEquals(OrderFragment.class, shown(main).getClass());
        assertIcon(main, R.id.ivMain_order, R.mipmap.order_yes);
        assertIcon(main, R.id.ivMain, R.mipmap.main_no);
        // On the order tab the search icon is INVISIBLE, which keeps its space, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivMain_Search).getVisibility());

        click(main, R.id.lyMain_my);
        assertEquals(MyFragment.class, shown(main).getClass());
        assertIcon(main, R.id.ivMain_my, R.mipmap.my_yes);
        // Leaving the order tab sets its icon to order1, a different drawable from the one the
        // home tab gets when it is left.
        assertIcon(main, R.id.ivMain_order, R.mipmap.order1);
        click(main, R.id.ivMain_Message);
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.lyMain_main);
        assertEquals(MainFragment.class, shown(main).getClass());
        assertEquals(View.GONE, main.findViewById(R.id.ivMain_Message).getVisibility());

        // Release screens expect mode 1 and manage screens mode 0; because getIntExtra falls back
        // to 0, a screen started with no mode extra also passes.
        assertOpens(main, R.id.ivMain_ReleaseCommodity, ReleseItemActivity.class, 1);
        assertOpens(main, R.id.ivMain_ManageCommodity, ManageCommodityActivity.class, 0);
        assertOpens(main, R.id.ivMain_ReleaseCrowdFunding, MangageComitActivity.class, 1);
        assertOpens(main, R.id.ivMain_ManageCrowdFunding, ManageCrowdFundingActivity.class, 0);
        assertOpens(main, R.id.rlMy_Information, MessageActivity.class, 0);

        // The two back presses come with no time between them; the first only toasts and keeps the
        // activity, the second finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertToast("再按一次退出程序");
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOneFragmentPerTab() throws Exception {
        ActivityController<MainActivity> controller = logInKeepingController();
        click(controller.get(), R.id.lyMain_my);
        // recreate destroys and rebuilds the activity through its controller; afterwards the home
        // fragment is expected to be shown even though the profile tab was chosen before.
        MainActivity main = controller.recreate().get();
        assertEquals(MainFragment.class, shown(main).getClass());
        click(main, R.id.lyMain_my);
        assertEquals(MyFragment.class, shown(main).getClass());
    }

    /**
     * Returns the one unhidden fragment in flMain and fails if it finds a second; when none is
     * visible it returns null, and the caller's getClass then throws.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.flMain && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void assertIcon(MainActivity main, int id, int icon) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared by mipmap id rather than by pixels.
        assertEquals(icon, shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    private static void assertOpens(MainActivity main, int button, Class<?> screen, int mode) {
        click(main, button);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(mode, started.getIntExtra("mode", 0));
    }
}
