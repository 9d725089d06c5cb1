/*
 * Collects up to six document photos for a merchant registration and returns the server names of
 * the uploaded files to the caller. Tapping a slot records its number and opens a bottom dialog
 * that offers camera or gallery. The chosen image is sent to a crop activity and uploaded at the
 * same moment. The upload response fills that slot's fields in a RegisterObj and shows the server
 * image, while the crop result only shows a thumbnail once the slot already has a URL. Submit
 * requires the first two slots and returns every collected field with result code 101; opened with
 * guide extra 111, the screen instead shows a highlight tip and closes itself about two seconds
 * later.
 */
package ipd.zcalliance.merchants.activity.Login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import ipd.zcalliance.merchants.entity.RegisterObj;
import ipd.zcalliance.merchants.entity.UploadPic;
import ipd.zcalliance.merchants.highlight.HighLight;
import ipd.zcalliance.merchants.utils.BitmapUtils;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SendInformationActivity extends AppCompatActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private Button btnSubmit;
    private ImageView ivSend_v1;
    private ImageView ivSend_v2;
    private ImageView ivSend_v3;
    private ImageView ivSend_v4;
    private ImageView ivSend_v5;
    private ImageView ivSend_v6;
    /**
     * Full path of the last camera photo, built in onActivityResult from photoSavePath plus
     * photoSaveName.
     */
    private String path;
    /**
     * Set to the fixed name IMG.png on every camera launch, so each capture overwrites the
     * previous one in the same folder.
     */
    private String photoSaveName;
    private String photoSavePath;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Replaced by the parsed response of each finished upload; the callback reads error, url and
     * name from it.
     */
    public UploadPic pic= new UploadPic();
    /**
     * Slot number (1 to 6) the next upload is tied to; shangchuangImage copies it when it starts,
     * so a later tap does not redirect an upload already in flight.
     */
    private int currentItem;
    private PopupWindow popup_chuanPic;
    /**
     * Holds per-slot results: a display URL field (idCardName, shouChi, license, dengji, xuke,
     * codeCard) and a server name field (card0 to card5), written only by successful uploads.
     */
    private RegisterObj zhuCe = new RegisterObj();
    /**
     * Tip overlay built by showTipMask in guide mode.
     */
    private HighLight mHightLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_information);
        // Camera photos go to a ZCLM folder under the external storage root; the trailing slash
        // lets the file name be appended directly.
        photoSavePath = Environment.getExternalStorageDirectory() + "/ZCLM/";
        // The file field is set by its initializer when the object is constructed, so it already
        // exists here although it is declared further down; mkdir creates only the last directory
        // level.
        if (!file.exists()) {
            file.mkdir();
        }
        in = getIntent();
        // In guide mode init is skipped, so no click listeners are attached and the screen only
        // serves the tip mask.
        if (in.getIntExtra("guide", 0) == 111) {
            // Posting to the view defers the mask until after layout, when the highlighted views
            // have measured bounds to position against.
            findViewById(R.id.ivSend_v2).post(new Runnable() {
                @Override
                public void run() {
                    showTipMask();
                }
            });
        }else {
            init();
        }
    }

    private void init(){
        toolbar = (Toolbar)findViewById(R.id.tbToolBar);
        tvTitle = (TextView) findViewById(R.id.tvTool_text);
        ivBack = (ImageView) findViewById(R.id.ivTool_Back);
        btnSubmit = (Button) findViewById(R.id.btnSend_Submit);
        ivSend_v1 = (ImageView) findViewById(R.id.ivSend_v1);
        ivSend_v2 = (ImageView) findViewById(R.id.ivSend_v2);
        ivSend_v3 = (ImageView) findViewById(R.id.ivSend_v3);
        ivSend_v4 = (ImageView) findViewById(R.id.ivSend_v4);
        ivSend_v5 = (ImageView) findViewById(R.id.ivSend_v5);
        ivSend_v6 = (ImageView) findViewById(R.id.ivSend_v6);
        toolbar.setTitle("");
        tvTitle.setText("上传证件信息");
        setSupportActionBar(toolbar);
        // Screen size is cached here for the dialog sizing in showPicture; it is set only on the
        // init path.
        mScreenWidth = MyApp.getInstance().getScreenWidth();
        mScreenHeight = MyApp.getInstance().getScreenHeight();
        ivBack.setOnClickListener(this);
        ivSend_v1.setOnClickListener(this);
        ivSend_v2.setOnClickListener(this);
        ivSend_v3.setOnClickListener(this);
        ivSend_v4.setOnClickListener(this);
        ivSend_v5.setOnClickListener(this);
        ivSend_v6.setOnClickListener(this);
        // The anonymous listener set next replaces this one, so submit clicks go to the validation
        // below rather than to onClick.
        btnSubmit.setOnClickListener(this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first two slots are mandatory; the others are passed on as null if they
                // were never uploaded.
                if(zhuCe.card0==null){
                    Toast.makeText(getApplicationContext(),"请上传身份证正面照",Toast.LENGTH_SHORT).show();
                }else if(zhuCe.card1==null) {
                    Toast.makeText(getApplicationContext(),"请上传手持身份证",Toast.LENGTH_SHORT).show();
                }else {
                    Intent in = new Intent();
                    in.putExtra("card0",zhuCe.card0);
                    in.putExtra("card1",zhuCe.card1);
                    in.putExtra("card2",zhuCe.card2);
                    in.putExtra("card3",zhuCe.card3);
                    in.putExtra("card4",zhuCe.card4);
                    in.putExtra("card5",zhuCe.card5);
                    in.putExtra("idCardName",zhuCe.idCardName);
                    in.putExtra("shouChi",zhuCe.shouChi);
                    // Keys do not all match field names: license goes out as zhiZhao and codeCard
                    // as code.
                    in.putExtra("zhiZhao",zhuCe.license);
                    in.putExtra("dengji",zhuCe.dengji);
                    in.putExtra("xuke",zhuCe.xuke);
                    in.putExtra("code",zhuCe. codeCard);
                    // The caller receives result code 101 together with the server names card0 to
                    // card5 and the display URLs.
                    setResult(101,in);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each slot sets two counters to the same number: index picks the view for the crop
        // thumbnail in onActivityResult, and currentItem picks where the upload result lands.
        switch (v.getId()){
            case R.id.ivSend_v1:
                index=1;
                showPicture();
                clikZhengMian();
                break;
            case R.id.ivSend_v2:
                index=2;
                showPicture();
                clickShouChi();
                break;
            case R.id.ivSend_v3:
                index=3;
                showPicture();
                clickJiaShiZheng();
                break;
            case R.id.ivSend_v4:
                index=4;
                showPicture();
                clickXingShiZheng();
                break;
            case R.id.ivSend_v5:
                index=5;
                showPicture();
                clickYingYeZheng();
                break;
            case R.id.ivSend_v6:
                index=6;
                showPicture();
                clickBanShenZhao();
                break;
            case R.id.ivTool_Back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the bottom dialog; its camera and gallery buttons launch pickers with request codes
     * 100 and 101, and each button dismisses the dialog after launching.
     */
    private void showPicture(){
        View view = LayoutInflater.from(this).inflate(R.layout.view_picture,null,false);
        final Dialog dialog = new Dialog(this,R.style.about_dialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.BOTTOM); //可设置dialog的位置
        lp.width = mScreenWidth;
        // The dialog spans the full width and 30% of the height; for example, a 1080x1920 screen
        // gives a 1080x576 sheet pinned to the bottom.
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
                // The camera writes to the file passed in EXTRA_OUTPUT, so onActivityResult
                // rebuilds this path instead of reading the result intent.
                photoSaveName = "IMG.png";
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //用户点击了从照相机获取
                Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                openCameraIntent.putExtra("photoSaveName", photoSaveName);
                startActivityForResult(openCameraIntent, 100);
                dialog.dismiss();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户点击了从图库选择图片按钮
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                // Request code 101 returns a content Uri in data, which getPath turns into a file
                // path for the upload.
                startActivityForResult(galleryIntent, 101);
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                // The camera result is read from the file path chosen before launch, not from
                // "data". A cancelled capture starts no crop or upload.
                if (resultCode != RESULT_OK) {
                    break;
                }
                path = photoSavePath + photoSaveName;
                System.out.println("path"+path);
                Uri uri = Uri.fromFile(new File(path));
                String imagePath= BitmapUtils.getInstance().getPath(getApplicationContext(),uri);
                // Crop and upload start together; the upload sends the uncropped file, and the
                // crop only affects the local thumbnail.
                startImageZoom(uri);
                shangchuangImage(imagePath);
                break;
            case 101:
                // A cancelled gallery pick returns no data, so neither crop nor upload is started.
                if(data!=null){
                    Uri uri0 = data.getData();
                    String imagePath0= BitmapUtils.getInstance().getPath(getApplicationContext(),uri0);
                    startImageZoom(uri0);
                    shangchuangImage(imagePath0);
                }
                break;
            case 200:
                // The crop result is read without checking resultCode; a result with no extras
                // leaves the slot unchanged.
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    //获取缩略图
                    Bitmap bm = (Bitmap)extras.getParcelable("data");
                    // index still holds the slot tapped before the picker. The thumbnail is
                    // applied only if that slot's URL field is set, meaning its upload already
                    // succeeded; if the upload finishes after the crop, its server image is
                    // displayed then.
                    switch (index){
                        case 1:
                            ivSend_v1.setPadding(0,0,0,0);
                            if (zhuCe.idCardName!=null) {
                                ivSend_v1.setImageBitmap(bm);
                            }
                            break;
                        case 2:
                            ivSend_v2.setPadding(0,0,0,0);
                            if (zhuCe.shouChi!=null) {
                                ivSend_v2.setImageBitmap(bm);
                            }
                            break;
                        case 3:
                            ivSend_v3.setPadding(0,0,0,0);
                            if (zhuCe.license!=null) {
                                ivSend_v3.setImageBitmap(bm);
                            }
                            break;
                        case 4:
                            ivSend_v4.setPadding(0,0,0,0);
                            if (zhuCe.dengji!=null) {
                                ivSend_v4.setImageBitmap(bm);
                            }
                            break;
                        case 5:
                            ivSend_v5.setPadding(0,0,0,0);
                            if (zhuCe.xuke!=null) {
                                ivSend_v5.setImageBitmap(bm);
                            }
                            break;
                        case 6:
                            ivSend_v6.setPadding(0,0,0,0);
                            if (zhuCe.codeCard!=null) {
                                ivSend_v6.setImageBitmap(bm);
                            }
                            break;
                    }
                }
                break;
        }

    }
    /**
     * Writes the bitmap as a full-quality PNG to /sdcard/<bitName>.png, replacing any file of that
     * name; exceptions are caught and printed here rather than thrown.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) {
        File f = new File("/sdcard/" + bitName + ".png");
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存方法
     */
    private Uri saveBitmap(Bitmap bm) {
        // Writes to the same ZCAlliance/example.jpg at JPEG quality 100 on every call, so each
        // call overwrites the last; returns the file Uri, or null if writing failed.
        Uri uri= null;
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/ZCAlliance");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        File img = new File(tmpDir.getAbsolutePath() + "/example.jpg");
        if (!img.exists()){
            try {
                img.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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
     * 裁剪图片
     * @param uri 接受包含图片地址信息的uri
     */
    private void startImageZoom(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Requests a square 1:1 crop scaled to 250x250. Because return-data is true, the bitmap
        // comes back in the result extras under data, and request code 200 routes it to
        // onActivityResult.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 200);
    }

    /**
     * 设置保存路径
     */
    File file = new File("/sdcard/ZCLM");
    //获取Intent
    private Intent in;
    //引导提示显示后自动关闭页面的倒计时（秒）
    long aTime = 2;
    /**
     * Counts aTime down once per second with message 101 and finishes the activity at zero.
     * Started with aTime 2, messages arrive at 0 s (2 to 1), 1 s (1 to 0) and 2 s (finish).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (aTime == 0) {
                        finish();
                    } else {
                        aTime--;
                        mHandler.sendEmptyMessageDelayed(101, 1000);
                    }
                    break;
            }
        }
    };
    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public static boolean hasSdcard(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Slot number for the pending crop result, set alongside currentItem on each slot tap.
     */
    private int index;


    private void shangchuangImage(String path){
        // Copied into a final local so the callback uses the slot chosen when this upload started.
        final int item = currentItem;
        // The waiting popup opens before the request; each exit path, including a missing file,
        // dismisses it.
        PopupZhuCe();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        //添加文件
        File file = new File(path);
        try {
            // The file is sent as multipart field "upload" and always labelled image/png, whatever
            // the real format. If the file is missing, no request goes out.
            params.addBodyParameter("upload", new FileInputStream(file), file.length(), file.getName(), "image/png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
            popup_chuanPic.dismiss();
            return;
        }
        // The upload endpoint path is appended to the server base held in URLUtils.Url.
        String url = URLUtils.Url + "common/upload";
        //http方法的类型
        //链接地址
        //参数
        http.send(HttpRequest.HttpMethod.POST, url, params,  new RequestCallBack<String>() {
            //成功执行的函数
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                //获取到服务器返回的数值
                pic = gson.fromJson(responseInfo.result, UploadPic.class);
                System.out.println(pic.error);
                // The slot is the one chosen when the upload started, even if another is tapped
                // before the response arrives.
                if (item==1){
                    // Success means error equals the empty string; any other value leaves the
                    // slot's fields as they were and shows a failure toast.
                    if (pic.error.equals("")) {
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivSend_v1.setPadding(0, 0, 0, 0);
                        ivSend_v1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bit.display(ivSend_v1, pic.url);
                        // Each slot stores its URL (used by the thumbnail check) and its server
                        // name (card0..card5, used on submit).
                        zhuCe.idCardName = pic.url;
                        zhuCe.card0 = pic.name;
                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }
                if (item==2) {
                    if (pic.error.equals("")) {
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivSend_v2.setPadding(0, 0, 0, 0);
                        ivSend_v2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bit.display(ivSend_v2, pic.url);
                        zhuCe.shouChi = pic.url;
                        zhuCe.card1 = pic.name;
                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }
                if (item==3){
                    if (pic.error.equals("")) {
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivSend_v3.setPadding(0, 0, 0, 0);
                        ivSend_v3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bit.display(ivSend_v3, pic.url);
                        zhuCe.license = pic.url;
                        zhuCe.card2 = pic.name;
                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }
                if (item==4){
                    if (pic.error.equals("")) {
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivSend_v4.setPadding(0,0,0,0);
                        bit.display(ivSend_v4, pic.url);
                        ivSend_v4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        zhuCe.dengji=pic.url;
                        zhuCe.card3 = pic.name;
                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }
                if (item==5) {
                    if (pic.error.equals("")) {
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        bit.display(ivSend_v5, pic.url);
                        // Slots 5 and 6 use FIT_XY, which stretches the image to the view, where
                        // slots 1 to 4 use CENTER_CROP.
                        ivSend_v5.setScaleType(ImageView.ScaleType.FIT_XY);
                        ivSend_v5.setPadding(0, 0, 0, 0);
                        zhuCe.xuke = pic.url;
                        zhuCe.card4 = pic.name;

                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }
                if (item==6){
                    if (pic.error.equals("")) {
                        com.lidroid.xutils.BitmapUtils bit = new com.lidroid.xutils.BitmapUtils(getApplicationContext());
                        ivSend_v6.setPadding(0,0,0,0);
                        ivSend_v6.setScaleType(ImageView.ScaleType.FIT_XY);
                        bit.display(ivSend_v6, pic.url);
                        zhuCe.codeCard = pic.url;
                        zhuCe.card5 = pic.name;
                    }else {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                    popup_chuanPic.dismiss();
                }
            }
            //错误时执行的函数
            @Override
            public void onFailure(HttpException error, String msg) {
                // A network or HTTP failure leaves zhuCe unchanged, so the same slot can simply be
                // tried again.
                Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_LONG).show();
                popup_chuanPic.dismiss();
            }
        });
    }
    /**
     * These setters map each slot to its upload number; onClick calls them right after showPicture
     * returns, before any picker result can arrive.
     */
    private void clickBanShenZhao(){
        currentItem=6;
    }
    private void clickYingYeZheng(){
        currentItem=5;
    }
    private void clickXingShiZheng(){
        currentItem=4;
    }
    private void clickJiaShiZheng(){
        currentItem=3;
    }
    private void clickShouChi(){
        currentItem=2;
    }
    private void clikZhengMian(){
        currentItem=1;
    }
    /**
     * Shows a full-screen, focusable popup as a blocking overlay while an upload runs;
     * popup_chuanPic keeps the latest one so the callbacks can dismiss it.
     */
    private void PopupZhuCe(){
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shangchuanpic, null);
        TextView tvChuan = (TextView) view.findViewById(R.id.textView12);
        tvChuan.setText("正在上传，请稍后");
        view.setFocusableInTouchMode(true);
        popup_chuanPic = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup_chuanPic.showAtLocation(view,Gravity.CENTER,0,0);
        // Because the popup takes focus, back key events reach this view; back closes the overlay
        // but the request keeps running and its callback still updates the slot.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popup_chuanPic.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void showTipMask(){
        // Anchors the highlight layer on the send_information view and places the info_two tip
        // layout over two targets.
        mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.send_information))
                .addHighLight(R.id.ivSend_v2,R.layout.info_two, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // Places the tip under the target, with rightMargin at the target's
                        // horizontal centre: a rect from 100 to 300 with bottom 500 gives
                        // rightMargin 200 and topMargin 500.
                        marginInfo.rightMargin = rectF.right - rectF.width()/2;
                        marginInfo.topMargin = rectF.bottom;
                    }
                })
                .addHighLight(R.id.img_person , R.layout.info_two, new HighLight.OnPosCallback() {
                    // This callback leaves marginInfo untouched for the second target.
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                    }
                });
        mHightLight.show();
        // Starts the two-second countdown in mHandler that closes the screen.
        mHandler.sendEmptyMessage(101);
    }
}
