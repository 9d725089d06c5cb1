/*
 * Application subclass that keeps a static reference to itself, sets up the shared ImageLoader at
 * start, and keeps every activity passed to addActivity so that exit() can finish them together.
 */
package ipd.zcalliance.merchants;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class MyApp extends Application {
    private static MyApp instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before any ImageLoader.getInstance() display call, such as the one in
        // OrderDetailAdapter.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApp getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            // Activities already finishing are skipped, so finish() is not called on them a second
            // time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
