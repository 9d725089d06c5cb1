/*
 * Lets the user write feedback, attach up to four images and post it all to the server. Tapping an
 * image slot records its number and opens a bottom dialog offering the camera or the gallery. The
 * picked image's local path comes back through onActivityResult and goes to shangchuangImage,
 * which shows a full-screen progress popup, uploads the file, and on success displays the returned
 * URL in that slot and keeps it in image0–image3. The submit button then sends the text, the
 * stored user id and name, and those four URL fields in one POST; slots never filled keep their
 * null fields.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.entity.UploadPic;
import ipd.zcalliance.merchants.utils.BitmapUtils;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The four tappable image slots; slot numbers 1–4 map in order to ivRelease_v10–v13 and to
     * image0–image3.
     */
    private ImageView ivRelease_v10,ivRelease_v11,ivRelease_v12,ivRelease_v13;
    /**
     * Screen size sizes the picker dialog. index and currentItem both hold the number (1–4) of the
     * last tapped slot; index is read by the crop result, currentItem by uploads.
     */
    private int mScreenWidth,mScreenHeight,index,currentItem;
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private PopupWindow popup_chuanPic;
    private EditText feed_back_txt;
    private Button feed_back_btn;
    /**
     * Server URLs of the uploaded images, one per slot, set only by a successful upload and read
     * when the feedback is posted.
     */
    private String image0,image1,image2,image3;
    /**
     * Last parsed upload response, replaced by every upload.
     */
    public UploadPic pic = new UploadPic();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();

    }

    /**
     * Looks up the views and registers this activity as the click listener for the four slots, the
     * submit button and the back icon; the screen size is read once here for later dialogs.
     */
    private void init() {
        ivRelease_v10 = (ImageView) findViewById(R.id.ivRelease_v10);
        ivRelease_v11 = (ImageView) findViewById(R.id.ivRelease_v11);
        ivRelease_v12 = (ImageView) findViewById(R.id.ivRelease_v12);
        ivRelease_v13 = (ImageView) findViewById(R.id.ivRelease_v13);
        ivRelease_v13.setOnClickListener(this);
        ivRelease_v12.setOnClickListener(this);
        ivRelease_v11.setOnClickListener(this);
        ivRelease_v10.setOnClickListener(this);
        mScreenWidth = MyApp.getInstance().getScreenWidth();
        mScreenHeight = MyApp.getInstance().getScreenHeight();


        toolbar = (Toolbar) findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        feed_back_txt = (EditText) findViewById(R.id.feed_back_txt);
        feed_back_btn = (Button) findViewById(R.id.feed_back_btn);
        feed_back_btn.setOnClickListener(this);
        // The toolbar's own title is emptied so that tvTitle is the only visible title.
        toolbar.setTitle("");
        tvTitle.setText("意见反馈");
        setSupportActionBar(toolbar);
        ivBack.setOnClickListener(this);
    }
    /**
     * Builds and sends the feedback POST. The user id comes from the "user" preferences under key
     * "user" and the name from "flag" under "username", each defaulting to "". Alongside the text
     * it sends the fixed type "3" and whatever image URLs the slots hold at this moment, so an
     * upload still running when this is called is not included.
     */
    public void getDataFromNet() {
        SharedPreferences shared = getSharedPreferences("user",MODE_PRIVATE);
        SharedPreferences preference = getSharedPreferences("flag", MODE_PRIVATE);
        String id = shared.getString("user", "");
        String userna = preference.getString("username", "");


        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("uid", id);
        rp.addBodyParameter("uname", userna);
        rp.addBodyParameter("content",feed_back_txt.getText().toString());
        rp.addBodyParameter("type", "3");
        rp.addBodyParameter("image0",image0);
        rp.addBodyParameter("image1",image1);
        rp.addBodyParameter("image2",image2);
        rp.addBodyParameter("image3",image3);



        // Endpoint path is used exactly as written, appended to the shared base URL.
        String url = URLUtils.Url+"qnmlgb/qnmlgb";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("test", "数据：" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    Gson gson = new Gson();
                    // optString returns "" for a missing key, so a response with no "error" field
                    // also counts as success and closes the screen. A non-JSON body throws
                    // JSONException, which is only logged, so the user sees no message.
                    if (json.optString("error").equals("")) {
                        Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                       finish();
                    } else {
                        Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the screen stays open with the typed text intact, so the
                // user can submit again.
                Toast.makeText(FeedbackActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();

            }
        });

    }
    @Override
    public void onClick(View v) {
        // For a slot, index and currentItem are both set before any picker result can arrive,
        // because the picker only starts after a dialog button is tapped.
        switch (v.getId()){
            case R.id.ivRelease_v10:
                index = 1;
                showPicture();
                currentItem = 1;
                break;
            case R.id.ivRelease_v11:
                index = 2;
                showPicture();
                currentItem = 2;
                break;

            case R.id.ivRelease_v12:
                index = 3;
                showPicture();
                currentItem = 3;
                break;
            case R.id.ivRelease_v13:
                index = 4;
                showPicture();
                currentItem = 4;
                break;
            case R.id.feed_back_btn:
                // Images are optional; only empty text blocks the request.
                if (!feed_back_txt.getText().toString().equals("")){
                    getDataFromNet();
                }else {
                    Toast.makeText(this, "填写信息不完整", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivTool_Back:
                finish();
                break;
        }
    }
    /**
     * Builds a new bottom dialog on every call, full screen width and 30% of the screen height;
     * for example, a 1920-px-tall screen gives (int)(1920 × 0.3) = 576 px. Camera results return
     * with request code 100 and gallery results with 101. Each button dismisses the dialog after
     * starting its activity.
     */
    private void showPicture() {
        View view = LayoutInflater.from(FeedbackActivity.this)
                .inflate(R.layout.view_picture, null, false);
        final Dialog dialog = new Dialog(FeedbackActivity.this,R.style.about_dialog);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = mScreenWidth;
        lp.height = (int) (mScreenHeight * 0.3);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_fade_out);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnCamera = (Button) view.findViewById(R.id.btnCamera);
        Button btnGallery = (Button) view.findViewById(R.id.btnGallery);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // No output file is passed, so the camera app returns only a small thumbnail in
                // the "data" extra, which is what request code 100 reads.
                startActivityForResult(intent, 100);
                dialog.dismiss();
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                intent2.setType("image/*");
                startActivityForResult(intent2, 101);
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent is dropped before the request code is examined; resultCode is
        // not checked.
        if (data == null) {
            return;
        } else {

            switch (requestCode) {
                case 100:
                    Bundle extras = data.getExtras();
                    // The camera thumbnail is written to this fixed file by saveBitmap and then
                    // uploaded from the same path, so each camera pick overwrites the previous
                    // one.
                    String path = Environment.getExternalStorageDirectory()
                            + "/ZCAlliance/example.jpg";

                    // store the camera thumbnail on the SD card before uploading it
                    if (extras != null) {
                        Bitmap bm = extras.getParcelable("data");
                        saveBitmap(bm);
                    }
                    shangchuangImage(path);
                    break;

                case 101:
                    Uri uri = data.getData();

                    // The gallery returns a content Uri; the helper turns it into a file path,
                    // because the upload is built from a File.
                    String path1 = BitmapUtils.getInstance().getPath(getApplicationContext(),uri);
                    shangchuangImage(path1);
                    break;

                // 200 is the request code startImageZoom uses. Only the chosen slot's padding is
                // cleared; the returned bitmap is not shown.
                case 200:
                    Bundle extras2 = data.getExtras();
                    if (extras2 != null) {
                        Bitmap parcelable = extras2.getParcelable("data");
                        switch (index) {
                            case 1:
                                ivRelease_v10.setPadding(0, 0, 0, 0);
                                break;
                            case 2:
                                ivRelease_v11.setPadding(0, 0, 0, 0);
                                break;
                            case 3:
                                ivRelease_v12.setPadding(0, 0, 0, 0);
                                break;
                            case 4:
                                ivRelease_v13.setPadding(0, 0, 0, 0);
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Uploads one image and, on success, shows it in the slot that currentItem named when the
     * upload started and remembers its URL, even if the user picks another slot meanwhile.
     */
    private void shangchuangImage(String path) {
        final int item = currentItem;
        // The progress popup must exist before the request starts, because both callbacks dismiss
        // popup_chuanPic.
        PopupZhuCe();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        File file = new File(path);
        try {
            // If the file cannot be opened, the exception is only logged and the request is sent
            // without an "upload" part; the reply then goes through the same callbacks.
            params.addBodyParameter("upload",new FileInputStream(file),file.length(),file.getName(),"image/png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String url = URLUtils.Url + "common/upload";
        http.send(HttpRequest.HttpMethod.POST, url, params,  new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // An empty "error" string in UploadPic marks success, and its "url" is what gets
                // displayed and stored.
                pic = gson.fromJson(responseInfo.result, UploadPic.class);
                System.out.println(pic.error);

                // The four branches differ only in target: 1 → ivRelease_v10/image0, 2 →
                // v11/image1, 3 → v12/image2, 4 → v13/image3. Zero padding and FIT_XY let the
                // image fill the slot. Each branch dismisses the popup whether the upload
                // succeeded or not.
                if(item==1){
                    if(pic.error.equals("")){
                        Toast.makeText(getApplicationContext(),"已上传",Toast.LENGTH_LONG).show();
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivRelease_v10.setPadding(0, 0, 0, 0);
                        ivRelease_v10.setScaleType(ImageView.ScaleType.FIT_XY);
                        bit.display(ivRelease_v10,pic.url);
                        image0=pic.url;
                    }else {
                        Toast.makeText(getApplicationContext(),"上传失败",Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }if(item == 2){
                    if(pic.error.equals("")){
                        Toast.makeText(getApplicationContext(),"已上传",Toast.LENGTH_LONG).show();
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivRelease_v11.setPadding(0, 0, 0, 0);
                        ivRelease_v11.setScaleType(ImageView.ScaleType.FIT_XY);
                        bit.display(ivRelease_v11,pic.url);
                        image1=pic.url;
                    }else {
                        Toast.makeText(getApplicationContext(),"上传失败",Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }if(item == 3){
                    if(pic.error.equals("")){
                        Toast.makeText(getApplicationContext(),"已上传",Toast.LENGTH_LONG).show();
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivRelease_v12.setPadding(0, 0, 0, 0);
                        ivRelease_v12.setScaleType(ImageView.ScaleType.FIT_XY);
                        bit.display(ivRelease_v12,pic.url);
                        image2=pic.url;
                    }else {
                        Toast.makeText(getApplicationContext(),"上传失败",Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }if(item == 4){
                    if(pic.error.equals("")){
                        Toast.makeText(getApplicationContext(),"已上传",Toast.LENGTH_LONG).show();
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivRelease_v13.setPadding(0, 0, 0, 0);
                        ivRelease_v13.setScaleType(ImageView.ScaleType.FIT_XY);
                        bit.display(ivRelease_v13,pic.url);
                        image3=pic.url;
                    }else {
                        Toast.makeText(getApplicationContext(),"上传失败",Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }

            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),"上传照片失败",Toast.LENGTH_LONG).show();
                popup_chuanPic.dismiss();
            }
        });
    }

    /**
     * Shows a full-screen, focusable "uploading" popup and stores it in popup_chuanPic so the
     * upload callbacks can dismiss it. Each call replaces the stored reference.
     */
    private void PopupZhuCe() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shangchuanpic, null);
        TextView tvInfo = (TextView) view.findViewById(R.id.textView12);
        tvInfo.setText("正在上传，请稍后");
        // The view must be focusable in touch mode to receive key events, otherwise the back-key
        // listener below never fires.
        view.setFocusableInTouchMode(true);
        popup_chuanPic = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popup_chuanPic.showAtLocation(view, Gravity.CENTER, 0, 0);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//物理返回键，消除对话框
                    popup_chuanPic.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Writes the bitmap as JPEG at quality 85 to the fixed file, creating the directory and the
     * file first if needed. It returns the file's Uri, or null if writing fails. The caller
     * ignores the result and uploads the path regardless.
     */
    private Uri saveBitmap(Bitmap bm) {
        File tmpDir = new File(Environment.getExternalStorageDirectory()
                + "/ZCAlliance");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        Uri uri = null;
        File img = new File(tmpDir.getAbsolutePath() + "/example.jpg");
        if (!img.exists()) {
            try {
                img.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
            uri = Uri.fromFile(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * Launches the crop action for a square crop with a 300×300 output. Its result comes back with
     * request code 200, where only the slot's padding is changed.
     */
    private void startImageZoom(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // square crop box
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);


        // return the cropped bitmap in the result intent's extras
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 200);
    }
}
