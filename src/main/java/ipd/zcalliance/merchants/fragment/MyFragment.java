/*
 * Runs the merchant's "my" profile page. onCreateView builds the share board and wires every row,
 * then initView posts the stored user id to buser/getinfo and fills in the name, the certification
 * label and the portrait. For a new portrait, the chooser popup starts the camera or the gallery,
 * and onActivityResult passes the picture through BitmapUtilsTool into the cache folder.
 * upLoadImage then posts it to common/upload, and gethead binds the returned name through
 * buser/head and reloads the profile. Logout and close each go through a choice dialog, a Handler
 * message delayed by 50 ms, and then a confirm dialog.
 */
package ipd.zcalliance.merchants.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import ipd.zcalliance.merchants.MyApp;
import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.Login.LoginActivity;
import ipd.zcalliance.merchants.activity.oneself.AboutUsActivity;
import ipd.zcalliance.merchants.activity.oneself.CustomerServiceActivity;
import ipd.zcalliance.merchants.activity.oneself.EnterpriseDataActivity;
import ipd.zcalliance.merchants.activity.oneself.FeedbackActivity;
import ipd.zcalliance.merchants.activity.oneself.FinanceManageActivity;
import ipd.zcalliance.merchants.activity.oneself.MessageActivity;
import ipd.zcalliance.merchants.objectpojo.UserinfoModle;
import ipd.zcalliance.merchants.utils.BitmapUtilsTool;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout rlData;
	private LayoutInflater layoutInflater;
	private RelativeLayout rlFinanceManage, rlGuide, rlFeedback, rlService;
	private RelativeLayout rlAbout, rlInformation;
	private RelativeLayout exit_login;
	private Intent intent;
	private RelativeLayout rlMy_Service_YQ;
	private ImageView ivMy_portrait;
	private TextView we_name, we_flag;

	/**
	 * Built once in onCreateView. It caches in memory and on disc, applies EXIF rotation and
	 * decodes with RGB_565, which uses 16 bits per pixel where ARGB_8888 uses 32.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Portrait chooser popup. showPopupWindow(View) creates it on the first tap and reuses it
	 * after that; popupWindowFX is the separate share board.
	 */
	private PopupWindow popupWindow;

	// 照相
	public static final int PHOTOZOOM = 0; // 相册
	/**
	 * PHOTOZOOM (gallery) and PHOTOTAKE (camera) are the request codes that the chooser passes to
	 * startActivityForResult and that onActivityResult switches on.
	 */
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2; // 结果
	public static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Set each time the camera is launched and handed over as EXTRA_OUTPUT, so the camera writes
	 * its picture to photoSavePath plus photoSaveName.
	 */
	Uri imageUri = null;
	/**
	 * A millisecond count plus ".png". It must still hold the launch-time name when the camera
	 * result arrives, which is why onSaveInstanceState keeps it.
	 */
	private String photoSaveName; // 图片名
	private String photoSavePath; // 保存路径
	/**
	 * For a gallery pick, it first holds the picked file's path and is then overwritten with the
	 * cache copy's path before the upload.
	 */
	private String path; // 图片全路径
	/**
	 * The last profile parsed from buser/getinfo; it stays null until the first successful
	 * response.
	 */
	UserinfoModle userinfoModle; // 个人信息实体类


	/**
	 * Fixed name for gallery copies, so each new pick writes over the previous copy in the cache
	 * folder.
	 */
	private String newName = "image.jpg";

	/**
	 * These share fields are passed, together with image, to every ShareAction started from the
	 * share board.
	 */
	public String shareTitle = "农产品电商，上飞喵网！";// 分享标题
	public String shareTitleUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=ipd.zcalliance.merchants";// title分享链接
	public String shareText = "生鲜电商一站式购销平台！营销策划一站式解决方案。";// 分享内容
	public String shareImageUrl = "http://www.someserver.com/测试图片网络地址.jpg";
	public String shareSite = "飞喵商家";// 站点
	public String shareSiteUrl = "http://www.baidu.com";
	/**
	 * Decoded from the app icon when the share row is tapped; each share handler passes it to
	 * withMedia.
	 */
	UMImage image;
	private PopupWindow popupWindowFX;
	/**
	 * Builds the share board before initView. initView stores layoutInflater, which the portrait
	 * chooser needs, and starts the profile request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// Registers the host activity with the MyApp instance, whose exit() the close confirmation
		// calls later.
		MyApp.getInstance().addActivity(getActivity());
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Paths are built by plain concatenation, so the trailing slash is needed; for example,
		// photoSavePath + newName gives ".../ClipHeadPhoto/cache/image.jpg". mkdirs creates any
		// missing folders and does nothing if they already exist.
		photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
		new File(photoSavePath).mkdirs();
		// A recreated fragment keeps the name of the capture still under way.
		photoSaveName = savedInstanceState == null ? System.currentTimeMillis() + ".png"
				: savedInstanceState.getString("photoSaveName");
		showPopupWindow();
		initView(view);
		return view;
	}
	/**
	 * If the host is recreated while the camera is open, the pending file name comes back through
	 * savedInstanceState in onCreateView, so PHOTOTAKE reads the same file the camera wrote.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoSaveName", photoSaveName);
	}

	/**
	 * Builds the share board only once. Each platform row starts a ShareAction with the shared
	 * title, text, link and image, reports the outcome through umShareListener and closes the
	 * board. The close icon only dismisses it.
	 */
	private void showPopupWindow() {
		if (popupWindowFX == null) {
			View view = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share, null);
			RelativeLayout weixin = (RelativeLayout) view.findViewById(R.id.fx_wx);
			RelativeLayout fx_xl_wbo = (RelativeLayout) view.findViewById(R.id.fx_xl_wbo);
			RelativeLayout pyouq = (RelativeLayout) view.findViewById(R.id.fx_pyq);
			RelativeLayout qq = (RelativeLayout) view.findViewById(R.id.fx_qq);
			RelativeLayout xlan = (RelativeLayout) view.findViewById(R.id.fx_xl);
			ImageView imgdel = (ImageView) view.findViewById(R.id.dele);

			fx_xl_wbo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withText(shareText)
							.withMedia(image).withTitle(shareTitle).withTargetUrl(shareTitleUrl).share();

					popupWindowFX.dismiss();
				}
			});
			imgdel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindowFX.dismiss();
				}
			});
			weixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText(shareText)
							.withMedia(image).withTitle(shareTitle).withTargetUrl(shareTitleUrl).share();
					popupWindowFX.dismiss();
				}
			});
			pyouq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText(shareText)
							.withMedia(image).withTitle(shareTitle).withTargetUrl(shareTitleUrl).share();

					popupWindowFX.dismiss();
				}
			});
			// The row with id fx_qq shares to QZONE, while the row fx_xl below shares to QQ.
			qq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withText(shareText)
							.withMedia(image).withTitle(shareTitle).withTargetUrl(shareTitleUrl).share();
					popupWindowFX.dismiss();
				}
			});
			xlan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withText(shareText)
							.withMedia(image).withTitle(shareTitle).withTargetUrl(shareTitleUrl).share();
					popupWindowFX.dismiss();
				}
			});
			// Full width with content height; onClick shows it at the bottom of the screen, raised
			// by 20 px.
			popupWindowFX = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		// These settings are reapplied on every call. Focusable, outside-touchable and a non-null
		// background let a touch outside the board or the back key close it.
		popupWindowFX.setFocusable(true);
		popupWindowFX.setOutsideTouchable(true);
		popupWindowFX.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
	}
	/**
	 * Looks up every row and makes this fragment their shared click listener, which onClick then
	 * dispatches by view id. It keeps the inflater that the portrait chooser uses, and it ends by
	 * requesting the profile.
	 */
	private void initView(View view) {
		layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		rlData = (RelativeLayout) view.findViewById(R.id.rlMy_Data);
		rlFinanceManage = (RelativeLayout) view.findViewById(R.id.rlMy_FinanceManage);
		rlGuide = (RelativeLayout) view.findViewById(R.id.rlMy_Guide);
		rlFeedback = (RelativeLayout) view.findViewById(R.id.rlMy_Feedback);
		rlService = (RelativeLayout) view.findViewById(R.id.rlMy_Service);
		rlAbout = (RelativeLayout) view.findViewById(R.id.rlMy_About);
		rlInformation = (RelativeLayout) view.findViewById(R.id.rlMy_Information);
		rlMy_Service_YQ = (RelativeLayout) view.findViewById(R.id.rlMy_Service_YQ);
		rlMy_Service_YQ.setOnClickListener(this);
		exit_login = (RelativeLayout) view.findViewById(R.id.exit_login);
		ivMy_portrait = (ImageView) view.findViewById(R.id.ivMy_portrait);
		ivMy_portrait.setOnClickListener(this);
		we_name = (TextView) view.findViewById(R.id.we_name);
		we_flag = (TextView) view.findViewById(R.id.we_flag);
		rlData.setOnClickListener(this);
		rlFinanceManage.setOnClickListener(this);
		rlGuide.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlService.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlInformation.setOnClickListener(this);
		exit_login.setOnClickListener(this);
		getDataFromNet();
	}

	/**
	 * 绑定数据
	 * */
	public void getDataFromNet() {
		String id = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", "");
		HttpUtils http = new HttpUtils();
		final RequestParams rp = new RequestParams();
		rp.addBodyParameter("id", id);
		String url = URLUtils.Url + "buser/getinfo";
		http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("test", "数据：" + responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					Gson gson = new Gson();
					// optString returns "" when "user" is missing, and Gson turns empty input into
					// null, so the null check below also covers a reply with no profile.
					String result = json.optString("user").toString();
					userinfoModle = gson.fromJson(result, UserinfoModle.class);
					if (userinfoModle != null) {
						we_name.setText(userinfoModle.getName());

						// Only the exact string "1" shows the certified label; any other value,
						// such as "0", shows the uncertified one.
						if (userinfoModle.getCertificate().equals("1")) {
							we_flag.setText("已认证");
						} else {
							we_flag.setText("未认证");
						}
						// getActivity() is checked because the reply can arrive after the fragment
						// has been detached from its activity.
						if (userinfoModle.getCover() != null && getActivity() != null) {
							imageLoader.displayImage(userinfoModle.getCover(), ivMy_portrait, options);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				if (getActivity() != null)
					Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMy_portrait:
			showPopupWindow(ivMy_portrait);
			break;
		case R.id.rlMy_Information:
			intent = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.rlMy_Data:
			intent = new Intent(getActivity(), EnterpriseDataActivity.class);
			startActivity(intent);
			break;
		case R.id.rlMy_FinanceManage:
			intent = new Intent(getActivity(), FinanceManageActivity.class);
			startActivity(intent);
			break;
		case R.id.rlMy_Guide:
			intent = new Intent(getActivity(), NewGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.rlMy_Feedback:
			intent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.rlMy_Service_YQ:
			image = new UMImage(getActivity(),
					BitmapFactory.decodeResource(getResources(),R.mipmap.appicon));
			popupWindowFX.showAtLocation(v, Gravity.BOTTOM, 0, 20);
			break;
		case R.id.rlMy_Service:
			intent = new Intent(getActivity(), CustomerServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.rlMy_About:
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.exit_login:
			showDialog();
			break;
		}
	}

	/**
	 * 头像展示
	 */
	private void showPopupWindow(View parent) {
		if (popupWindow == null) {
			View view = layoutInflater.inflate(R.layout.mine_photo, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			Button imgdel = (Button) view.findViewById(R.id.quxiao);
			TextView user_photo = (TextView) view.findViewById(R.id.user_photo);
			TextView user_xc = (TextView) view.findViewById(R.id.user_xc);
			imgdel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// 拍照、
			user_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// A new name for each capture keeps earlier captures intact, and it must be
					// set before imageUri is built from it.
					photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
					openCameraIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, PHOTOTAKE);
				}
			});
			user_xc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(openAlbumIntent, PHOTOZOOM);
				}
			});
		}
		// Reapplied on every show, then the chooser is centred over the portrait view passed in.
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get( getActivity() ).onActivityResult( requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTOZOOM:
			// A null data Intent, such as a picker that returns nothing, ends the method with no
			// upload.
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Asks only for the DATA column, which holds the file path of the picked image;
				// the path is then loaded, compressed into a copy and uploaded. A document or cloud
				// provider may give no cursor, no such column or no path.
				Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
				int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				path = column_index < 0 || !cursor.moveToFirst() ? null : cursor.getString(column_index);// 图片在的SD卡中的绝对路径
				if (path == null) {
					Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// 压缩文件, 写入缓存目录的副本, 相册原图不动
				Bitmap bmp = BitmapUtilsTool.LoadBigImg(path, 480, 800);
				// path is switched to the copy's location, so upLoadImage sends the file written
				// by compressBmpToFile and not the picked original.
				path = photoSavePath + newName;
				BitmapUtilsTool.compressBmpToFile(bmp, path);

				try {
					upLoadImage(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return;
			}
			break;
		case PHOTOTAKE:
			// Cancelled: the camera wrote no file.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			// Rebuilt from the same photoSavePath and photoSaveName that the launch passed as
			// EXTRA_OUTPUT. The result is passed to compressBmpToFile as the same path it was read
			// from.
			path = photoSavePath + photoSaveName;
			Uri uri = Uri.fromFile(new File(path));
			// 压缩文件
			Bitmap bmp = BitmapUtilsTool.LoadBigImg(path, 480, 800);
			BitmapUtilsTool.compressBmpToFile(bmp, path);

			try {
				upLoadImage(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传头像
	 */
	private void upLoadImage(String temppath) {
		String url = URLUtils.Url + "common/upload";
		HttpUtils http = new HttpUtils();
		RequestParams pa = new RequestParams();
		File file = new File(temppath);

		try {
			pa.addBodyParameter("upload", new FileInputStream(file), file.length(), file.getName(), "image/png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, url, pa, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				System.out.println("头像上传失败:" + e.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				Log.i("test", "数据：" + responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					// A reply without "name" still calls gethead, with an empty string.
					gethead(json.optString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Second step of the portrait change: posts the user id and the uploaded name to buser/head.
	 * An empty or missing "error" field counts as success and triggers getDataFromNet, so the new
	 * portrait appears. A network failure shows nothing.
	 */
	public void gethead(String mode) {
		String id = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", "");
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("id", id);
		rp.addBodyParameter("head", mode);
		String url = URLUtils.Url + "buser/head";
		http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("test", "数据：" + responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					Gson gson = new Gson();
					String error = json.optString("error").toString();
					if (error.equals("")) {
						Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
						getDataFromNet();
					} else {
						Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	/**
	 * 弹框
     */
	public void showDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.exit_login_layout, null, false);
		final Dialog dialog = new Dialog(getActivity(), R.style.about_dialog);
		dialog.setContentView(view);
		LinearLayout exit_login = (LinearLayout) view.findViewById(R.id.exit_login_layout);
		LinearLayout off_zcai = (LinearLayout) view.findViewById(R.id.off_zcai);
		exit_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mHandler.sendEmptyMessageDelayed(101, 50);

			}
		});
		off_zcai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mHandler.sendEmptyMessageDelayed(102,50);
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = (int) (MyApp.getInstance().getScreenWidth() * 0.9);
		lp.height = (int) (MyApp.getInstance().getScreenHeight() * 0.5);
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the fragment.
	 * It maps 101 to the logout confirmation and 102 to the close confirmation; any other value
	 * does nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				showSureExit();
			} else if (msg.what == 102) {
				showSureExit1();
			}
		}
	};

	/**
	 * On confirm, it clears every key in the "user" preferences, including the id that
	 * getDataFromNet and gethead send. It then opens LoginActivity and finishes the host. commit
	 * writes synchronously, so the preferences are empty before the login screen starts.
	 */
	public void showSureExit() {
		final SharedPreferences shared = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = shared.edit();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.sure_exit_layout, null, false);
		final Dialog dialog = new Dialog(getActivity(), R.style.about_dialog);
		dialog.setContentView(view);
		TextView sure_exit_txt = (TextView) view.findViewById(R.id.sure_exit_txt);
		sure_exit_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.clear().commit();
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		TextView cancel_exit_txt = (TextView) view.findViewById(R.id.cancel_exit_txt);
		cancel_exit_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = (int) (MyApp.getInstance().getScreenWidth() * 0.9);
		lp.height = (int) (MyApp.getInstance().getScreenHeight() * 0.5);
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Reuses the logout layout with its prompt text replaced. Confirm calls MyApp.exit() and then
	 * ends the process with System.exit(0), leaving the "user" preferences as they are, so the
	 * stored id is kept. Cancel only dismisses the dialog.
	 */
	public void showSureExit1() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.sure_exit_layout, null, false);
		final Dialog dialog = new Dialog(getActivity(), R.style.about_dialog);
		dialog.setContentView(view);
		TextView sure_txt = (TextView) view.findViewById(R.id.sure_txt);
		sure_txt.setText("确认关闭？");
		TextView sure_exit_txt = (TextView) view.findViewById(R.id.sure_exit_txt);
		sure_exit_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().exit();
				System.exit(0);
			}
		});
		TextView cancel_exit_txt = (TextView) view.findViewById(R.id.cancel_exit_txt);
		cancel_exit_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = (int) (MyApp.getInstance().getScreenWidth() * 0.9);
		lp.height = (int) (MyApp.getInstance().getScreenHeight() * 0.5);
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Shows a toast for success, error or cancel, each message prefixed with the platform name.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Given a platform chosen on a share board, starts a text-only share to it and reports the
	 * outcome through umShareListener.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			new ShareAction(getActivity()).setPlatform(share_media).setCallback(umShareListener)
					.withText("多平台分享").share();

		}
	};
}
