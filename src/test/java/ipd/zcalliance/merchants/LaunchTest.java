/*
 * Checks that the app's launcher entry resolves first to LoginActivity, that LoginActivity builds
 * with its login button in place, and that MyApp.getInstance returns the running application.
 */
package ipd.zcalliance.merchants;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ipd.zcalliance.merchants.activity.Login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LaunchTest extends AppTestBase {

    @Test
    public void appStartsOnItsLauncherScreen() {
        // setPackage limits the query to this app, so launcher activities of other installed
        // packages cannot come first in the list.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // found.get(0) needs at least one match; if none resolves, the test stops with an index
        // error rather than an assertion message.
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        assertNotNull(login.findViewById(R.id.btnLogin));
        assertEquals(RuntimeEnvironment.getApplication(), MyApp.getInstance());
    }
}
