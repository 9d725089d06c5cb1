package ipd.zcalliance.merchants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ipd.zcalliance.merchants.activity.Login.LoginActivity;

/**
 * The start: the replacement server, then the app's launcher screen under Robolectric; prints its texts and saves
 * a screenshot to target/start.png. Run with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has been measured and laid out.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("Server: " + server.url() + "\nScreen " + activity.getClass().getSimpleName() + ":\n" + texts);
        // A zero width or height would make createBitmap throw, so this relies on the layout done
        // by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist relative to the working directory, or opening
        // the stream fails.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
