/*
 * Runs the user settings menu: it shows the cached phone number and avatar, opens the password,
 * language, help, about and device-sharing screens, toggles the map-beautify preference, and
 * handles logout. The avatar takes several paths. At start the cached URL is drawn at once, then a
 * REST poll replaces it with the server value. Picking a new picture sends it through the master
 * request; the 318 response starts a second poll that registers the path, and on success the first
 * poll runs again. Socket messages and the 109 response can instead hand a URL to getImageData.
 * getImageData fills the shared mBitmap on a worker thread and signals mHandler to draw it. Both
 * polls are held as Disposables that onDestroy stops.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.UserAvatarResp;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.manager.HttpMgr;
import com.quadanex.cleanrobot.model.ApiService;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.GlideEngine;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Menu Page
 */
public class ActivityMenu extends BaseActivity {

    private static final String TAG = "ActivityMenu";
    /**
     * Request code for the language screen; onActivityResult matches it to rebuild this menu after
     * a language change.
     */
    private static final int REQUEST_CODE = 1;  //修改语言选择标志
    private static final int REQUEST_CHOOSE_PICTURE = 2; //选择图片标识
    private static final int REQUEST_CROP_PICTURE = 3;   //裁剪图片标识
    /**
     * getImageData sends this once mBitmap holds the picture; the handler callback then draws that
     * bitmap on the avatar view.
     */
    private static final int MSG_UPDATE_IMAGE = 1;       //修改图片标识
    /**
     * Sent when the download returns null; the callback acts only on MSG_UPDATE_IMAGE, so the
     * avatar keeps whatever it showed before.
     */
    private static final int MSG_UPDATE_IMAGE_FAILED = 2;  //修改图片失败标识
    private final String mUserImageName = "200S_" + AppCache.uid +".jpg";
    private RelativeLayout mPasswordLayout, mLanguageLayout, mHelpLayout, mAboutLayout, mLogoutLayout;
    private View mBeautyView;
    private Switch mMapSwitch;
    private Uri mCutUri;
    /**
     * Retrofit service built in initViews; both polling methods call it, so they may only run
     * after initViews.
     */
    private ApiService apiService;
    private ImageView mUserAvatarImage;
    /**
     * Kept so onDestroy can stop the polls, and so uploadImg can stop the profile poll before it
     * starts a new one.
     */
    private Disposable userProfileDisposable, uploadImgDisposable;

    /**
     * Written by the worker thread in getImageData and read by the handler callback; onDestroy
     * recycles it.
     */
    private Bitmap mBitmap;

    /**
     * Draws mBitmap when MSG_UPDATE_IMAGE arrives; returning false means the message is not marked
     * as consumed.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_UPDATE_IMAGE) {
                mUserAvatarImage.setImageBitmap(mBitmap);
            }
            return false;
        }
    });

    @Override
    protected void initViews() {
        // On Lollipop and later the layout extends under a transparent status bar, so the content
        // draws behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setStatusBarTextColor(true);
        setContentView(R.layout.activity_menu);

        setTitleName(R.string.setting_title);
        // Posts a run-log entry on EventBus to record that this screen was opened.
        EventBus.getDefault().post(new LogMessage("run_log_message","$$$$用户界面"));
        mPasswordLayout = (RelativeLayout) findViewById(R.id.menu_modify_password_layout);
        mLanguageLayout = (RelativeLayout) findViewById(R.id.menu_change_language_layout);
        mHelpLayout = (RelativeLayout) findViewById(R.id.menu_help_layout);
        mAboutLayout = (RelativeLayout) findViewById(R.id.menu_about_layout);
        mLogoutLayout = (RelativeLayout) findViewById(R.id.menu_logout_layout);
        TextView userNameText = (TextView) findViewById(R.id.menu_user_name_text);
        mUserAvatarImage = findViewById(R.id.menu_user_avatar_image);
        mBeautyView = findViewById(R.id.setting_map_beauty);
        mMapSwitch = findViewById(R.id.setting_map_beauty_switch);

        // The name shown is the "mobile" value cached in the "appConfigue" store.
        userNameText.setText(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile"));

        // initHttp must run first, because create() reads the retrofit instance that initHttp sets
        // up. The cached avatar is then drawn at once, before the server poll starts.
        HttpMgr.getInstance().initHttp(Constants.HTTP_SERVER_URL);
        apiService = HttpMgr.getInstance().retrofit.create(ApiService.class);
        initAvatarImageData();
        getUserAvatarUrl();
    }

    @Override
    protected void setListeners() {
        mUserAvatarImage.setOnClickListener(this);
        mPasswordLayout.setOnClickListener(this);
        mLanguageLayout.setOnClickListener(this);
        mHelpLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);
        findViewById(R.id.rl_menu_share_devices).setOnClickListener(this);

        // Each toggle writes the matching boolean to the "beau_map" store and shows a toast; this
        // method does not set the switch's starting state.
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferenceUtil.saveToCache(ActivityMenu.this, "beau_map", "beau_map", true);
                    RobotToast.getInstance(ActivityMenu.this).show(getString(R.string.open_beau_map));
                } else {
                    SharedPreferenceUtil.saveToCache(ActivityMenu.this, "beau_map", "beau_map", false);
                    RobotToast.getInstance(ActivityMenu.this).show(getString(R.string.close_beau_map));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Picks the action from the clicked view id. Only the language screen is started for a
        // result, so that onActivityResult can restart the menu.
        int id = v.getId();
        if (R.id.menu_user_avatar_image == id) {//修改图片
            modifyImg();
        } else if (R.id.menu_modify_password_layout == id) {//修改密码
            Intent intent = new Intent(this, ActivityChangePassword.class);
            startActivity(intent);
        } else if (R.id.menu_change_language_layout == id) {//修改语言
            Intent intent = new Intent(this, ActivityLanguage.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (R.id.menu_help_layout == id) {//帮助
            Intent intent = new Intent(this, ActivityHelp.class);
            startActivity(intent);
        } else if (R.id.menu_about_layout == id) {//关于
            Intent intent = new Intent(this, ActivityAbout.class);
            startActivity(intent);
        } else if (R.id.menu_logout_layout == id) {//logout
            showLogoutDialog();
        } else if (id == R.id.rl_menu_share_devices) {//设备共享
            startActivity(new Intent(getApplicationContext(), ActShareDevices.class));
        }
    }

    @Override
    public void NetMessage(int msgID, int connectId, String json, byte[] data, int length) {
        super.NetMessage(msgID, connectId, json, data, length);
        if (mResponse == null)
            return;
        // When upload message 2037 succeeds, the returned avatar_url becomes the cached userImage
        // value.
        if (msgID == 2037) {//图片上传
            if (mResponse.getResult() == 0) {
                String avatar_url = mResponse.getInfo().get("avatar_url").getAsString();
                SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "userImage", avatar_url);
            } else {
                runOnUiThread(() -> {
                });
            }

        } else if (msgID == 2038) {//获取图片
            // Message 2038 loads the picture only when the URL is non-empty and differs from the
            // cached one. getImageData never writes the userImage key, so the cached value stays
            // as it was.
            if (mResponse.getResult() == 0) {
                String avatar_url = mResponse.getInfo().get("avatar_url").getAsString();
                String userImage = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "userImage");
                if (TextUtils.isEmpty(avatar_url)) { //如果上传返回值为空，不保存，不更新。只有返回值不为空才做保存处理
                    return;
                }
                if (TextUtils.equals(userImage, avatar_url)) {//避免重复加载
                    return;
                }
                getImageData(avatar_url);
            }
        }
    }

    private void initAvatarImageData() {
        // Glide shows the default drawable through fallback when the URL is null, and through
        // error when loading fails.
        String avatar_url = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "userImage");
        Glide.with(this)
                .load(avatar_url)
                .fallback(R.drawable.user_avatar)
                .error(R.drawable.user_avatar)
                .into(mUserAvatarImage);
    }

    public String getNameFromPath(String path) {
        // Returns the text after the last "/", e.g. "a/b/c.jpg" gives "c.jpg". With no slash,
        // lastIndexOf gives -1, so the whole string comes back.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private void getImageData(final String path) {
        // Runs on a new thread so disk and network I/O stay off the UI thread. Any exception is
        // printed, and then no message is sent.
        new Thread(() -> {
            try {
                /* 判断缓存文件夹下是否已经具有图片，若无，则下载，若有，直接加载 */
                File cacheFile = new File(getImageCachePath(), getNameFromPath(path));
                // The cache key is only the last path segment, so two URLs that end in the same
                // file name share one cached file.
                if (cacheFile.exists()) {//本地有缓存，直接取
                    Uri uri = Uri.fromFile(cacheFile);
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        // decodeStream returns null for unreadable data, and the update message is
                        // still sent with that value.
                        mBitmap = BitmapFactory.decodeStream(in);
                    }
                    mHandler.sendEmptyMessage(MSG_UPDATE_IMAGE);
                } else {//无缓存，更新本地图片
                    // On a cache miss the bitmap is downloaded; a null result sends the failure
                    // message and writes nothing to disk.
                    mBitmap = ImageLoader.downloadBitmap(path);
                    if (mBitmap == null) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_IMAGE_FAILED);
                    } else {
                        mHandler.sendEmptyMessage(MSG_UPDATE_IMAGE);
                        // The update message is sent before the disk write, so the view does not
                        // wait on it. The bitmap is stored as a quality-60 JPEG under the name the
                        // cache lookup above reads.
                        writeBitmapToFile(getImageCachePath() + "/" + getNameFromPath(path), mBitmap, 60);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 将图片写入目标地址里
     *
     * @param fileName 图片完整路径
     * @param bitmap   要写入的图片
     * @param quality  写入的质量
     */
    public static void writeBitmapToFile(String fileName, Bitmap bitmap, int quality) {

        try {
            // Compresses the bitmap as JPEG into a buffered file stream. Bitmap.compress takes
            // quality from 0 to 100, and getImageData passes 60. An IOException from opening or
            // writing the file is printed.
            File file = new File(fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            // 将Bitmap压缩成JPG编码，并且把它写入有buffer封装的文件输出流里
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹出Logout弹出框
     */
    private void showLogoutDialog() {
        // The positive button starts logoutJava; the negative button has no listener, so it only
        // closes the dialog.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.login_sure_quit))
                .setPositiveButton(getResources().getString(R.string.ok), (view) -> logoutJava())
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    //获取应用缓存存储目录
    private String getImageCachePath() {
        // 缓存数据存储在(SD卡)的私有的目录下APP数据下
        String cachePath = isExternalStorageWritable() ? getExternalCacheDir().getPath() :
                getCacheDir().getPath();
        // Uses the app's external cache directory when external storage is mounted, and the
        // internal cache directory otherwise.
        return cachePath;
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means mounted with read and write access; any other state gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    public static byte[] readStream(String filePath) throws Exception {
        // Reads the whole file into memory in 1024-byte chunks until read returns -1. A 2500-byte
        // file is read as 1024, 1024, then 452 bytes. A missing file throws.
        FileInputStream inputStream = new FileInputStream(filePath);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while (-1 != (len = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult -> requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Cancelled or failed results from the child screens are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE) {//修改语言选择界面返回
            // After a language change this activity reports OK to its caller, finishes, and starts
            // a fresh copy so the new strings load. overridePendingTransition(0, 0) removes the
            // switch animation.
            setResult(RESULT_OK);
            finish();
            Intent intent = new Intent(mContext, ActivityMenu.class);
            startActivity(intent);
            overridePendingTransition(0, 0);//取消语言切换动画效果
        }
    }

    @Override
    protected void onDestroy() {
        // The bitmap is recycled before super. Both polls are then disposed so that no later
        // emission touches views of the destroyed activity.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        super.onDestroy();
        if (userProfileDisposable != null) {
            userProfileDisposable.dispose();
        }

        if (uploadImgDisposable != null) {
            uploadImgDisposable.dispose();
        }
    }

    @Override
    public void onResponse(int cmd, int val, String rspStr) {
        super.onResponse(cmd, val, rspStr);
        Log.e(TAG, "onResponse: cmd: " + cmd + " , result: " + val + ", " + rspStr);
        // Routes master-request replies: 102 for logout, 318 for a finished upload, 109 for
        // getting the icon, and 110 for setting it. Other codes are only logged.
        switch (cmd) {
            case 102://退出登录
                logoutResponseJava(val, rspStr);
                break;

            case 318://头像上传完成
                if (val == 0) {
                    // Only a zero status continues, and rspStr is passed on as the uploaded path
                    // that uploadImg appends to the server URL.
                    uploadImg(rspStr);
                }
                break;

            case 109://获取头像
                getUserIconJava(val, rspStr);
                break;

            case 110://设置头像
                setUserIconJava(val, rspStr);
                break;
        }
    }

    private void logoutJava() {
        showTimeOutLoadingDialog();
        // Shows a timed loading dialog that logoutResponseJava dismisses. The userId defaults to
        // -1 when none is cached.
        RobotApplication.getMasterRequest().logout(SharedPrefUtil.getFromCache(this, "user_info", "userId", -1));
    }

    protected void logoutResponseJava(int result, String rspStr) {
        // The dialog is dismissed whatever the result.
        dismissLoadingDialog();
        LogUtils.i(TAG, "logoutResponseJava");
        try {
            // On success the native device and user info are cleared, session id and token are
            // blanked in their two stores, and the login screen replaces this one. Any other
            // result shows a failure toast.
            if (result == 0) {
                NativeCaller.ClearupDeviceInfo();
                NativeCaller.SetUserInfo(0, "");
                SharedPreferenceUtil.saveToCache(this, "user_info", "sessionid", "");
                SharedPrefUtil.saveToCache(this, "user_info", "token", "");
                Intent intent = new Intent(this, LoginAct.class);
                startActivity(intent);
                finish();
            } else {
                runOnUiThread(() -> RobotToast.getInstance(this).show(mContext.getString(R.string.login_user_logout_failed)));
            }
        } catch (Exception e) {
            Log.e(TAG, "logoutResponse: -->>Exception " + e);
        }
    }


    protected void getUserIconJava(int result, String rspStr) {
        // Only a zero result is handled, so the loading dialog stays open on failure.
        if (result == 0) {
            try {
                dismissLoadingDialog();

                LogUtils.i(TAG, "getUserIconJava: " + rspStr);
                // Reads the "result" string from the JSON reply as a relative path. The full URL
                // is the server URL plus that path, so "img/a.jpg" is appended straight after the
                // prefix. A reply that is not an object, or has no "result" field, throws and is
                // logged.
                JsonParser jp = new JsonParser();
                JsonElement je = jp.parse(rspStr);
                JsonObject jObject = je.getAsJsonObject();
                String avatar_url = jObject.get("result").getAsString();

                String url = Constants.HTTP_SERVER_URL + avatar_url;
                String userImage = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "userImage");
                if (TextUtils.isEmpty(avatar_url)) { //如果返回值为空，则不做任何保存更新操作
                    return;
                }
                // The cache holds full URLs, so the full URL is what gets compared; a match skips
                // the download.
                if (TextUtils.equals(userImage, url)) {//避免重复加载
                    return;
                } else {
                    getImageData(url);
                }

            } catch (Exception e) {
                Log.e(TAG, "logoutResponse: -->>Exception " + e);
            }
        }
    }


    protected void setUserIconJava(int result, String rspStr) {
        // On success the reply is only logged and the loading dialog dismissed; any other result
        // does nothing.
        if (result == 0) {
            try {
                dismissLoadingDialog();

                LogUtils.i(TAG, "getUserIconJava: " + rspStr);

            } catch (Exception e) {
                Log.e(TAG, "logoutResponse: -->>Exception " + e);
            }
        }
    }

    private void getUserAvatarUrl() {
        // Sends one request every 1000 ms, for at most 1000 ticks. takeUntil ends the stream after
        // the first response whose result is non-null, and still delivers that response. An error
        // ends the poll and is logged. factoryIdSF falls back to "1057" when it is not cached.
        userProfileDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS).take(1000)
                .flatMap(aLong -> apiService.getAvatarUrl(
                        SharedPrefUtil.getFromCache(this, "user_info", "token"),
                        String.valueOf(System.currentTimeMillis()),
                        SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1057"),
                        String.valueOf(AppCache.uid)
                ))
                .takeUntil(response -> response.getResult() != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> runOnUiThread(() -> {
                    // 结果为空时继续轮询
                    if (response.getResult() == null) {
                        return;
                    }
                    // Draws the server URL, dismisses any loading dialog, and caches the URL.
                    // Later checks against userImage can then skip downloading the same picture
                    // again.
                    Glide.with(this)
                            .load(response.getResult().getAvatarUrl())
                            .fallback(R.drawable.user_avatar)
                            .error(R.drawable.user_avatar)
                            .into(mUserAvatarImage);
                    dismissLoadingDialog();
                    SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "userImage", response.getResult().getAvatarUrl());
                }), throwable -> Log.e(TAG, "getUserAvatarUrl: error"));
    }

    private void modifyImg() {
        // Opens the gallery for one image and returns as soon as it is picked. Images under 1024
        // KB are not compressed.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(1) // 单选
                .isSingleDirectReturn(true)
                .isCompress(true)
                .minimumCompressSize(1024) // 小于多少 KB 则不压缩
                .isAutomaticTitleRecyclerTop(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty result does nothing. Otherwise the original path is used when
                        // the original flag is set, and the compressed path when it is not.
                        if (result.size() > 0) {
                            String url;
                            if (result.get(0).isOriginal()) {
                                url = result.get(0).getPath();
                            } else {
                                url = result.get(0).getCompressPath();
                            }
                            // Waits up to 20000 ms while setUserIcon sends the file with a
                            // timestamp, the cached userId (default 0) and the token. The reply
                            // arrives in onResponse as code 318.
                            showTimeOutLoadingDialog(20000);
                            RobotApplication.getMasterRequest().setUserIcon(new File(url),
                                    String.valueOf(System.currentTimeMillis()),
                                    SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "userId", 0),
                                    SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "token"));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void uploadImg(final String url) {
        // Each tick sends modifyAvatar with the server prefix joined to the uploaded path. The
        // stream ends on the first accepted reply, after 1000 ticks, on the first error, or when
        // onDestroy disposes it.
        uploadImgDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .take(1000)
                .flatMap(aLong -> apiService.modifyAvatar(
                        SharedPrefUtil.getFromCache(this, "user_info", "token"),
                        String.valueOf(System.currentTimeMillis()),
                        SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1057"),
                        String.valueOf(AppCache.uid), Constants.HTTP_SERVER_URL + url
                ))
                .takeUntil(UserAvatarResp::isResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Once the server accepts the new path, the running profile poll is stopped
                    // and a new one starts, so the view shows and caches the updated URL.
                    if (response.isResult()) {
                        if (userProfileDisposable != null) {
                            userProfileDisposable.dispose();
                        }
                        getUserAvatarUrl();
                    }
                }, throwable -> Log.e(TAG, "uploadImgDisposable: error " + throwable.getMessage()));
    }
}
