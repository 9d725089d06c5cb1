/*
 * Drives the feedback screen, reached from the logged-in main screen through the profile tab.
 * Photos are handed in through the slot's gallery dialog, then the test types text and submits. It
 * checks both the toasts and the fields and files the test server recorded. One test sends text
 * with a small PNG in the v11 slot. The other covers an empty submit, an upload of a file that
 * does not exist and a submit of blank text.
 */
package ipd.zcalliance.merchants.finance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import ipd.zcalliance.merchants.AppTestBase;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.MainActivity;
import ipd.zcalliance.merchants.activity.oneself.FeedbackActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTestBase {

    /**
     * Each test gets a fresh directory that JUnit deletes afterwards, so the picked files do not
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeedbackActivity openFeedback() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.lyMain_my);
        click(main, R.id.rlMy_Feedback);
        return next(main, FeedbackActivity.class);
    }

    /** Taps a photo slot, chooses the gallery and hands the file back as the picked image. */
    private static void pick(Activity feedback, int slot, File file) {
        click(feedback, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        // The gallery request has to be the next activity started for result; receiveResult then
        // answers that same request with the file Uri, which is how the screen's result handling
        // is reached.
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void feedbackIsSentWithAPicture() throws Exception {
        // A real 8 by 8 PNG is written so that its byte length can later be compared with the copy
        // the server stored.
        File photo = folder.newFile("photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FeedbackActivity feedback = openFeedback();
        assertEquals("意见反馈", text(feedback, R.id.tvTool_text));
        pick(feedback, R.id.ivRelease_v11, photo);
        waitForToast("已上传");
        type(feedback, R.id.feed_back_txt, "希望增加夜间配送");
        click(feedback, R.id.feed_back_btn);
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
        Map<String, String> sent = server.feedback.get(0);
        assertEquals("希望增加夜间配送", sent.get("content"));
        assertEquals(PHONE, sent.get("uname"));
        // Only the v11 slot was filled, so image0 is expected to be an empty string and image1 is
        // expected to carry the uploaded path.
        assertEquals("", sent.get("image0"));
        // Keeps the text after the last slash as the stored file name, e.g. a/b/x.png gives x.png,
        // then compares that stored file's size with the local photo's.
        String name = sent.get("image1").substring(sent.get("image1").lastIndexOf('/') + 1);
        assertEquals(photo.length(), server.files.get(name).length);
    }

    @Test
    public void feedbackNeedsTextAndShowsFailedUploadsAndRefusals() throws Exception {
        FeedbackActivity feedback = openFeedback();
        // Submitting with no text is expected to show its toast at once, without waiting for any
        // reply.
        click(feedback, R.id.feed_back_btn);
        assertToast("填写信息不完整");
        // gone.png is never created, so picking it is expected to end in the upload-failure toast.
        pick(feedback, R.id.ivRelease_v10, new File(folder.getRoot(), "gone.png"));
        waitForToast("上传失败");
        // Spaces alone are not met with the empty-form toast here, but the submit is expected to
        // fail, keep the screen open and leave the server's feedback list empty.
        type(feedback, R.id.feed_back_txt, "   ");
        click(feedback, R.id.feed_back_btn);
        waitForToast("提交失败");
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedback.isEmpty());
    }
}
