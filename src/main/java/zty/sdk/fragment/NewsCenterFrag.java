/*
 * Shows an account-specific web page in a WebView and connects it to native features: account
 * getters, image picking or camera capture, image upload, and navigation to other SDK fragments.
 * onActivityCreated binds the views, shows the VIP and message badges, and then loads the page
 * with a JavaScript bridge. Images requested by the page pass through a chain of shared fields:
 * picture or takePhoto stores webId and starts an activity, and onActivityResult sends the chosen
 * file to ProcessActivity. When that finishes, pathImage is set, and onResume encodes the image,
 * queues it in the SDK and uploads it on a worker thread. The page's own file inputs take a
 * separate path: the WebChromeClient stores a pending callback, and onActivityResult always
 * answers and clears it. Back navigation goes through a confirm dialog to the fragment recorded in
 * comeFrom by handleMessage.
 */
package zty.sdk.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.model.ImagePath;
import zty.sdk.model.QuestionInfo;
import zty.sdk.photo.ProcessActivity;
import zty.sdk.utils.AndroidBug5497Workaround;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.DialogUtil.DialogCallBack;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ImageManager;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.Util_G;

public class NewsCenterFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so they must
     * stay distinct from each other and from FILECHOOSER_RESULTCODE (4).
     */
    private final int IMAGE_OPEN = 1;// 打开图片标记
    private final int GET_DATA = 2;// 图片处理结果标记
    private final int TAKE_PHOTO = 3;// 打开照相标记3
    private TextView txt_exit;
    private WebView web_news;
    /**
     * Each entry maps "itemImage" to a decoded Bitmap and "pathImage" to its file path; initData
     * creates the list and onResume appends to it.
     */
    private ArrayList<HashMap<String, Object>> imageItem;
    /**
     * Id passed in by the page through takePhoto or picture, sent with the upload in SubNews so
     * the server can tie the image to it.
     */
    private String webId;
    /**
     * Set once processing finishes (GET_DATA); onResume consumes it and resets it to null, so one
     * processed image is uploaded only once.
     */
    private String pathImage;
    /**
     * Absolute path of the camera output file, passed to ProcessActivity after capture.
     */
    private String pathTakePhoto;
    /**
     * Base64 PNG text of the last processed image, written on the main thread and read by the
     * upload thread started in SubNews.
     */
    private String imageurl = "";
    /**
     * Shared target URI: camera output in openCamera, a timestamped file in
     * take/takePhoto/takeVideo, the media-scan target, and the fallback result when a chooser
     * returns no intent.
     */
    private Uri imageUri;
    private static final int FILECHOOSER_RESULTCODE = 4;
    /**
     * Pending file-input callbacks from the page; onActivityResult answers exactly one of them and
     * sets it back to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    ProgressBar pb;
    private ImageView img_vip;
    private LinearLayout lin_lb;
    private ImageView img_lb;
    private TextView txt_lb;
    private LinearLayout lin_xx;
    private ImageView img_xx;
    private TextView txt_xx;
    private LinearLayout lin_smrz;
    private ImageView img_smrz;
    private TextView txt_smrz;
    private ImageView img_back;
    private LinearLayout lin_back;
    private ImageView img_userimage;
    /**
     * Code of the screen that opened this one, stored by handleMessage; goback uses it to choose
     * where to return.
     */
    private int comeFrom;
    private TextView txt_news_num;

    /**
     * Picks the landscape or portrait layout from the current orientation; both must provide the
     * view names that initView looks up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // 为Fragment填充布局...
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return inflater.inflate(Helper.getLayoutId(activity, "news_center"), container, false);
        } else {
            return inflater.inflate(Helper.getLayoutId(activity, "news_center_port"), container, false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * When GameSDK has no instance, nothing is bound and the layout stays empty. initView must run
     * first because showVip, showNews and initData use the views it binds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sdk = GameSDK.getOkInstance();
        if (sdk != null) {
            AndroidBug5497Workaround.assistActivity(activity);
            initView();
            showVip();
            showNews();
            initData();

        }

    }

    /**
     * Only ever makes the unread badge visible when the SDK reports a message; it never hides it,
     * so the layout's default visibility applies otherwise.
     */
    private void showNews() {
        txt_news_num = (TextView) findViewById(Helper.getResId(activity, "txt_news_num"));
        if (sdk.hasMsg) {
            txt_news_num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isauto 0 and 1 pick different ShowVipUtil renderers for the same VIP level; any other value
     * leaves img_vip unchanged.
     */
    private void showVip() {
        if (sdk.account.getIsauto() == 0) {
            ShowVipUtil.zsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
        if (sdk.account.getIsauto() == 1) {
            ShowVipUtil.fzsvip_levle(sdk.account.getVip_level(), activity, img_vip);
        }
    }

    private void initData() {
        imageItem = new ArrayList<HashMap<String, Object>>();
        // Guarantees the SDK's shared image list has at least one element, a null placeholder,
        // when empty; a successful upload clears the list again.
        if (sdk.imagePaths.size() == 0) {
            sdk.imagePaths.add(null);
        }
        // The page and the ContactJs bridge need DOM storage and JavaScript. LOAD_NO_CACHE makes
        // every load go to the network even though the app cache is enabled.
        web_news.getSettings().setDomStorageEnabled(true);
        web_news.getSettings().setUseWideViewPort(true);
        web_news.getSettings().setLoadWithOverviewMode(true);
        web_news.getSettings().setAppCacheEnabled(true);
        web_news.getSettings().setDefaultTextEncodingName("UTF-8");
        web_news.getSettings().setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值
                                                            // true
        web_news.getSettings().setAllowFileAccess(true); // 是否可访问本地文件，默认值 true
        web_news.getSettings().setJavaScriptEnabled(true);// 支持JavaScript
        web_news.getSettings().setSupportZoom(true);
        web_news.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        // 加载需要显示的网页
        web_news.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Account id, VIP level and user name are read only at load time; later values reach the
        // page only through the ContactJs getters.
        web_news.loadUrl(
                "https://game.gamehub.example/mStandAloneWeb/html/CustomerLoad.html?accountId=" + sdk.account.getUserid()
                        + "&level=" + sdk.account.getVip_level() + "&nickName=" + sdk.account.getUsn());
        Util_G.debug("https://game.gamehub.example/mStandAloneWeb/html/CustomerLoad.html?accountId="
                + sdk.account.getUserid() + "&level=" + sdk.account.getVip_level() + "&nickName="
                + sdk.account.getUsn());
        web_news.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true tells the WebView not to load the URL itself; only the https branch returns
                // false.
                boolean ret = true;
                // A URL containing the custom scheme marker switches to BuoyFrag, posting an empty
                // message to its handler before startFragment.
                if (url.contains("usfun://")) {
                    Util_G.debug("--------------" + url);
                    BuoyFrag mBuoyFrag = new BuoyFrag();
                    mBuoyFrag.handler.sendEmptyMessage(23);
                    startFragment(mBuoyFrag);
                    view.loadUrl(url);

                } else if (url.startsWith("https:")) {
                    view.loadUrl(url);
                    ret = false;
                } else {
                    // Any other scheme, including plain http, is handed to the system VIEW intent;
                    // when no app can handle it the exception is only logged and the page stays.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return ret;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                web_news.loadUrl("");
                Util_G.debug(errorCode);
                // Only host lookup failures, usually no network, produce a toast; other error
                // codes are only logged.
                if (errorCode == ERROR_HOST_LOOKUP) {
                    Util_G.debug("没有网络啦..");
                    sdk.makeToast("请连接网络后重试");
                }
            }
        });

        web_news.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Stored before a picker opens; onActivityResultAboveL must answer it once, even
                // with null on cancel, or the page's input stays stuck.
                mUploadCallbackAboveL = filePathCallback;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String acceptTypes[] = fileChooserParams.getAcceptTypes();
                    String acceptType = acceptTypes[0];
                    if (acceptType.contains("image")) {
                        takePhoto();
                    } else if (acceptType.contains("video")) {
                        takeVideo();
                    } else {
                        take();
                    }
                } else {
                    take();
                }
                // true means the callback will be invoked later from onActivityResult rather than
                // now.
                return true;
            }

            // These overloads have no @Override. Each ignores accept type and capture, stores the
            // single-URI callback and opens the generic picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                take();
            }
        });
        // Exposes Contact to page scripts as ContactJs; only methods annotated
        // @JavascriptInterface can be called from the page.
        web_news.addJavascriptInterface(new Contact(), "ContactJs");
    }

    /**
     * Bridge object called by the page. Getters return SDK account fields; takePhoto and picture
     * store webId and start activities whose results come back to the fragment's onActivityResult.
     */
    private final class Contact {
        @JavascriptInterface
        public String getUsername() {
            return sdk.account.getUsn();
        }

        @JavascriptInterface
        public void mzBack() {
            startFragment(new BuoyFrag());
        }

        @JavascriptInterface
        public String getGameId() {
            return sdk.gameId;
        }

        @JavascriptInterface
        public String getAccountId() {
            return sdk.account.getUserid();
        }

        @JavascriptInterface
        public String getUserIcon() {
            // Fixed resource path, the same for every account.
            return "/res/drawable/float_dark.png";
        }

        @JavascriptInterface
        public void takePhoto(final String id) {
            // The camera is probed by actually opening it. If that fails, CAMERA permission is
            // requested with code 2 (handled in onRequestPermissionsResult) and a dialog offers
            // this app's settings page.
            boolean useable = cameraIsCanUse();
            if (useable) {// 呼起系统默认相机
                Util_G.debug("-----------通过权限获取到了相机");
                openCamera(id);
            } else {
                Util_G.debug("-----------用户没有给予相机权限");
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, 2);
                DialogCallBack[] callBacks = getCallBacks();
                DialogUtil.showNormalDialog(activity,
                        getResources().getString(Helper.getResStr(activity, "bind_dialog_notice_str")), callBacks, 4);
            }

        }

        /**
         * Separate from the fragment's own getCallBacks: index 0 opens this app's settings page
         * and index 1 does nothing, the same array layout as the outer method.
         */
        private DialogCallBack[] getCallBacks() {
            DialogCallBack[] ret = new DialogCallBack[2];

            DialogUtil.DialogCallBack positiveCb = new DialogUtil.DialogCallBack() {

                @Override
                public void callBack() {
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // GINGERBREAD and later use the standard app-details action with a package
                    // URI. The FROYO-or-older branch targets the settings app's component with a
                    // package-name extra. NEW_TASK is added to the intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        localIntent.setAction("android.intent.action.VIEW");
                        localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
                    }
                    startActivity(localIntent);
                }

            };
            DialogUtil.DialogCallBack negtiveCb = new DialogUtil.DialogCallBack() {
                @Override
                public void callBack() {

                }
            };
            ret[0] = positiveCb;
            ret[1] = negtiveCb;
            return ret;
        }

        // 检查相机
        public boolean cameraIsCanUse() {
            // 是否有相机权限
            boolean isCanUse = true;
            // Opening the camera and writing back its own parameters serves as the permission
            // check: any exception (denied, busy, no camera) returns false. The camera is released
            // whenever it opened, so the capture app can open it next.
            Camera mCamera = null;
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                isCanUse = false;
            }
            if (mCamera != null) {
                try {
                    mCamera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isCanUse;
        }

        private void openCamera(final String id) {
            webId = id;
            // Fixed file name in the external storage root, deleted and recreated on each capture
            // so the camera overwrites it; creation failures are only logged.
            File outputImage = new File(Environment.getExternalStorageDirectory(), "suishoupai_image.jpg");
            pathTakePhoto = outputImage.toString();
            try {
                if (outputImage.exists()) {
                    outputImage.delete();
                }
                outputImage.createNewFile();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            imageUri = Uri.fromFile(outputImage);
            // 启动拍照,并保存到临时文件
            Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the image to the file, so the TAKE_PHOTO result
            // reads pathTakePhoto instead of the returned intent.
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentPhoto, TAKE_PHOTO);
        }

        @JavascriptInterface
        public void picture(final String id) {
            Util_G.debug("-----------" + id);
            Util_G.debug("-----------获取图片");
            webId = id;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMAGE_OPEN);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 相机权限请求返回值
        Util_G.debug("666");
        // Code 2 comes from Contact.takePhoto. The result is only logged; the page must call
        // takePhoto again to take a photo.
        switch (requestCode) {

        case 2:

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Util_G.debug("111111");
            } else {
                Util_G.debug("222222");

            }

            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request-code checks are independent ifs, so each result is handled by at most one of
        // the image branches plus the file-chooser branch.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_OPEN) {
            Uri selectedImage = data.getData();
            if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                Cursor cursor = activity.getContentResolver().query(selectedImage, new String[] { MediaStore.Images.Media.DATA },
                        null, null, null);
                // Without a cursor the pick is dropped silently and no processing starts.
                if (cursor == null) {
                    return;
                }
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                Intent intent = new Intent(activity, ProcessActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, GET_DATA);
            } else {
                Intent intent = new Intent(activity, ProcessActivity.class);
                intent.putExtra("path", selectedImage.getPath());
                startActivityForResult(intent, GET_DATA);
            }

        }
        if (resultCode == Activity.RESULT_OK && requestCode == GET_DATA) {
            // The processed image path is read from the SDK's shared info, not from the result
            // intent. The upload itself waits for onResume, which runs after this callback.
            pathImage = GameSDK.getOkInstance().info.getPicturePath();
            Util_G.debug("--------------图片上传");
        }
        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PHOTO) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // A media scan broadcast puts the captured file in the gallery; then the capture path
            // goes through ProcessActivity the same way a gallery pick does.
            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentBc.setData(imageUri);
            activity.sendBroadcast(intentBc);
            Intent intent1 = new Intent(activity, ProcessActivity.class);
            intent1.putExtra("path", pathTakePhoto);
            startActivityForResult(intent1, GET_DATA);

        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Runs whatever the result code is. The scan broadcast is sent first, then the
            // Lollipop callback is preferred. The legacy callback gets the data URI, or null on
            // cancel or when no data returns, and is always cleared.
            updatePhotos();
            if (mUploadMessage == null && mUploadCallbackAboveL == null)
                return;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                if (result == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes a processed image once: pathImage is nulled right after use, so later resumes
        // don't upload it again.
        if (!TextUtils.isEmpty(pathImage)) {
            Bitmap addbmp = BitmapFactory.decodeFile(pathImage);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", addbmp);
            map.put("pathImage", pathImage);
            imageItem.add(map);
            pathImage = null;

            // The image is re-encoded as Base64 PNG text and stored in imageurl; SubNews reads it
            // from its own thread.
            imageurl = bitmaptoString(addbmp);
            ImagePath imagePath = new ImagePath();
            imagePath.setImageurl(imageurl);
            // Appended after any entries already in the list, including a null placeholder added
            // by initData.
            sdk.imagePaths.add(imagePath);
            SubNews();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Util_G.debug("我离开了这个页面");
    }

    /**
     * Runs the upload off the main thread and posts the outcome through the fragment's handler.
     * When ret equals "true" the shared image list is cleared and the page's updateMsg(1) runs;
     * otherwise updateMsg(2). Any exception, including null data from the upload call, takes the
     * failure path too. A null parse result reports nothing.
     */
    private void SubNews() {
        new Thread() {
            public void run() {
                Object data = ImageManager.setNewsImgByStr(imageurl, webId);
                // 解析json数据
                Util_G.debug("-------------" + data);
                try {
                    final QuestionInfo questionInfo = JSON.parseObject(data.toString(), QuestionInfo.class);
                    if (questionInfo != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (questionInfo.getRet().equals("true")) {
                                    sdk.imagePaths.clear();
                                    sdk.makeToast("发送成功");

                                    web_news.loadUrl("javascript:updateMsg(1)");
                                } else {
                                    sdk.makeToast("图片上传失败");
                                    web_news.loadUrl("javascript:updateMsg(2)");
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            sdk.makeToast("图片上传失败");
                            web_news.loadUrl("javascript:updateMsg(2)");
                        }
                    });
                }

            }
        }.start();

    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT breaks the output
     * into lines.
     */
    private String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Views are found by resource name through Helper.getResId. Icon, label and container of
        // each row share this listener, so tapping any part of a row has the same effect.
        txt_exit = (TextView) findViewById(Helper.getResId(activity, "txt_exit"));
        txt_exit.setOnClickListener(this);
        web_news = (WebView) findViewById(Helper.getResId(activity, "web_news"));
        pb = (ProgressBar) findViewById(Helper.getResId(activity, "pb"));
        pb.setMax(100);
        img_vip = (ImageView) findViewById(Helper.getResId(activity, "img_vip"));
        lin_lb = (LinearLayout) findViewById(Helper.getResId(activity, "lin_lb"));
        img_lb = (ImageView) findViewById(Helper.getResId(activity, "img_lb"));
        txt_lb = (TextView) findViewById(Helper.getResId(activity, "txt_lb"));
        lin_xx = (LinearLayout) findViewById(Helper.getResId(activity, "lin_xx"));
        img_xx = (ImageView) findViewById(Helper.getResId(activity, "img_xx"));
        txt_xx = (TextView) findViewById(Helper.getResId(activity, "txt_xx"));
        lin_smrz = (LinearLayout) findViewById(Helper.getResId(activity, "lin_smrz"));
        img_smrz = (ImageView) findViewById(Helper.getResId(activity, "img_smrz"));
        txt_smrz = (TextView) findViewById(Helper.getResId(activity, "txt_smrz"));
        img_back = (ImageView) findViewById(Helper.getResId(activity, "img_back"));
        lin_back = (LinearLayout) findViewById(Helper.getResId(activity, "lin_back"));
        img_userimage = (ImageView) findViewById(Helper.getResId(activity, "img_userimage"));

        img_userimage.setOnClickListener(this);
        img_back.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        img_smrz.setOnClickListener(this);
        img_lb.setOnClickListener(this);
        img_xx.setOnClickListener(this);
        txt_smrz.setOnClickListener(this);
        txt_lb.setOnClickListener(this);
        txt_xx.setOnClickListener(this);
        lin_smrz.setOnClickListener(this);
        lin_lb.setOnClickListener(this);
        lin_xx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click. Back opens the confirm dialog, and exit moves
        // the whole task to the background without finishing it. Real-name and gift rows post an
        // empty message to the new fragment's handler before startFragment; the user image opens
        // BuoyFrag.
        int tempId = v.getId();
        if (tempId == Helper.getResId(activity, "img_back") || tempId == Helper.getResId(activity, "lin_back")) {
            confirmGoBack();
        } else if (tempId == Helper.getResId(activity, "txt_exit")) {
            activity.moveTaskToBack(true);
        } else if (tempId == Helper.getResId(activity, "lin_smrz")
                || tempId == Helper.getResId(activity, "img_smrz") || tempId == Helper.getResId(activity, "txt_smrz")) {

            BuoyRealNameFrag buoyRealNameFrag = new BuoyRealNameFrag();
            buoyRealNameFrag.handler.sendEmptyMessage(2);
            startFragment(buoyRealNameFrag);

        } else if (tempId == Helper.getResId(activity, "img_userimage")) {
            startFragment(new BuoyFrag());

        } else if (tempId == Helper.getResId(activity, "lin_lb") || tempId == Helper.getResId(activity, "img_lb")
                || tempId == Helper.getResId(activity, "txt_lb")) {

            PackectFrag packectFrag = new PackectFrag();
            packectFrag.handler.sendEmptyMessage(2);
            startFragment(packectFrag);

        }
    }

    private void goback() {
        Util_G.debug("------------------" + comeFrom);
        // Each comeFrom value maps to one fragment: 3 BuoyFrag, 2 PackectFrag, 4 change password,
        // 5 top-up, 6 bind, 7 upgrade, 8 agreement. Any other value, including the default 0,
        // starts nothing and the user stays here.
        if (comeFrom == 3) {
            BuoyFrag mBuoyFrag = new BuoyFrag();
            startFragment(mBuoyFrag);
        } else if (comeFrom == 2) {
            // 礼包
            PackectFrag mPackectFrag = new PackectFrag();
            startFragment(mPackectFrag);
        } else if (comeFrom == 4) {
            // 修改密码
            BuoyChangePsdFrag mbBuoyChangePsdFrag = new BuoyChangePsdFrag();
            startFragment(mbBuoyChangePsdFrag);
        } else if (comeFrom == 5) {
            // 额度充值
            BuoyMZPayFrag mBuoyMZPayFrag = new BuoyMZPayFrag();
            startFragment(mBuoyMZPayFrag);
        } else if (comeFrom == 6) {
            // 绑定
            BuoyBindFrag mBuoyBindFrag = new BuoyBindFrag();
            startFragment(mBuoyBindFrag);
        } else if (comeFrom == 7) {
            // 升级vip
            BuoyUpgradeFrag mBuoyUpgradeFrag = new BuoyUpgradeFrag();
            startFragment(mBuoyUpgradeFrag);
        } else if (comeFrom == 8) {

            // 协议
            BuoyAgreementFrag mBuoyAgreementFrag = new BuoyAgreementFrag();
            startFragment(mBuoyAgreementFrag);
        }
    }

    /**
     * 确认返回对话框
     */
    private void confirmGoBack() {
        // Dialog built from the fragment's own callbacks: confirming calls goback, and cancelling
        // does nothing.
        DialogCallBack[] callBacks = getCallBacks();
        DialogUtil.showNormalDialog(activity,
                getResources().getString(Helper.getResStr(activity, "confirm_exit")), callBacks, 5);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes below 100 are treated as the origin screen; e.g. what 7 makes back return
        // to BuoyUpgradeFrag. Every message is still passed to the base handler.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the confirm dialog; false is returned for every key, Back included.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            confirmGoBack();
            break;

        default:
            break;
        }
        return false;
    }

    /**
     * 获取给出提示框按钮的回调
     */
    private DialogCallBack[] getCallBacks() {
        // Index 0 (confirm) calls goback; index 1 (cancel) does nothing.
        DialogCallBack[] ret = new DialogCallBack[2];
        DialogUtil.DialogCallBack positiveCb = new DialogUtil.DialogCallBack() {

            @Override
            public void callBack() {
                goback();
            }

        };
        DialogUtil.DialogCallBack negtiveCb = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {

            }
        };
        ret[0] = positiveCb;
        ret[1] = negtiveCb;
        return ret;
    }

    /**
     * Timestamped file set by take, takePhoto and takeVideo; only its URI in imageUri is used
     * later, as the media-scan target and the fallback result.
     */
    File file;

    private void take() {
        String file_path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator;
        // The name is "IMG_" + yyyyMMdd_hhmmss + ".jpg". hh is a 12-hour clock, so the same clock
        // time in the morning and the evening of one day gives the same name.
        String format = "yyyyMMdd_hhmmss";
        String temp = "IMG_";
        CharSequence s = DateFormat.format(format, Calendar.getInstance(Locale.CHINA));
        String mImageName = temp + s + ".jpg";
        file = new File(file_path + mImageName);
        imageUri = Uri.fromFile(file);
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // The file is not passed to the picker. The empty EXTRA_INITIAL_INTENTS adds no extra
        // entries, so only apps handling the image pick appear.
        Intent chooserIntent = Intent.createChooser(i, "选择方式");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {});
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Despite the name this opens the same gallery picker as take, but without an explicit MIME
     * type; the result returns under FILECHOOSER_RESULTCODE.
     */
    private void takePhoto() {
        String file_path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator;
        String format = "yyyyMMdd_hhmmss";
        String temp = "IMG_";
        CharSequence s = DateFormat.format(format, Calendar.getInstance(Locale.CHINA));
        String mImageName = temp + s + ".jpg";
        file = new File(file_path + mImageName);
        imageUri = Uri.fromFile(file);

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(i, "选择方式");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {});
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

    }

    private void takeVideo() {
        String file_path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator;
        String format = "yyyyMMdd_hhmmss";
        String temp = "IMG_";
        CharSequence s = DateFormat.format(format, Calendar.getInstance(Locale.CHINA));
        String mImageName = temp + s + ".jpg";
        file = new File(file_path + mImageName);
        imageUri = Uri.fromFile(file);

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Only the picker type changes to video; the fallback file keeps the IMG_ prefix, the .jpg
        // suffix and the Pictures folder.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
        Intent chooserIntent = Intent.createChooser(i, "选择方式");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {});
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

    }

    private void updatePhotos() {
        // 该广播即使多发(即选取照片成功时也发送)有没有影响
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        activity.sendBroadcast(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Builds the Uri[] for the Lollipop callback. A non-null data string replaces any ClipData
        // multi-selection, so picking three images with both set returns one URI. An OK result
        // with no intent returns imageUri, and cancel returns null. The callback is always invoked
        // once and cleared so the next file input can open.
        Uri[] results = null;
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[] { imageUri };
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[] { Uri.parse(dataString) };
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

}
