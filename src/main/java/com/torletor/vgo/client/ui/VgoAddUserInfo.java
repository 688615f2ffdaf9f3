/*
 * Runs a profile screen that fills in or edits the locally stored VgoUserBean: nickname, avatar,
 * gender, birthday and area, plus height, weight and likes in edit mode. The mode comes from the
 * intent's "enterFlag" extra, read in initData; initWidget and onStart then use it to hide rows
 * and pick the title. Each picker popup writes its choice into both its TextView and the bean, and
 * onDismiss undoes the background dimming. A new avatar goes from gallery (request 2) or camera
 * (1) through the system crop (0), and is then uploaded; the returned URLs go into the bean.
 * Saving posts the whole bean. A first-time user then has likes fetched and goes to the main
 * screen; an edit finishes with result 7.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torletor.vgo.client.AppConfig;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoUploadHeadPicUrl;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.widget.SelectAddress;
import com.torletor.vgo.client.ui.widget.SelectBirthday;
import com.torletor.vgo.client.ui.widget.SelectFeatureMenu;
import com.torletor.vgo.client.ui.widget.SelectSex;
import com.torletor.vgo.client.ui.widget.SelectTimeLenth;
import com.torletor.vgo.client.utils.DateUtil;
import com.torletor.vgo.client.utils.ImageUtils;
import com.torletor.vgo.client.utils.SharedPreferencesUtil;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.TimeUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.widget.RoundImageView;

public class VgoAddUserInfo extends TitleBarActivity implements
        PopupWindow.OnDismissListener {
    /**
     * Camera shots and crops are saved here. protraitPath is built by plain string concatenation
     * with this value, so it is expected to end with a path separator.
     */
    private static final String FILE_SAVEPATH = AppConfig.DEFAULT_SAVE_IMAGE_PATH;

    /**
     * Request code for the likes picker. It must differ from 0, 1 and 2 (crop, camera, gallery),
     * because onActivityResult switches on all four.
     */
    public static final int REQUSET = 100;

    /**
     * Anchor view for every bottom popup shown from widgetClick.
     */
    @BindView(id = R.id.root)
    private LinearLayout ll_root;

    @BindView(id = R.id.vgo_line_mylike)
    private View vgo_line_mylike;

    @BindView(click = true, id = R.id.vgo_bt_mylike)
    private LinearLayout vgo_bt_mylike;
    @BindView(id = R.id.vgo_mylike)
    private TextView vgo_tv_mylike;

    /* myprofile_body_info */
    @BindView(id = R.id.vgo_ll_bodyinfo)
    private LinearLayout vgo_ll_bodyinfo;
    @BindView(id = R.id.vgo_line_shuom)
    private View vgo_line_shuom;
    @BindView(id = R.id.vgo_line_height)
    private View vgo_line_height;
    @BindView(id = R.id.vgo_line_weight)
    private View vgo_line_weight;
    @BindView(click = true, id = R.id.vgo_bt_myheight)
    private LinearLayout vgo_bt_myheight;
    @BindView(id = R.id.vgo_myheight)
    private TextView vgo_tv_myheight;
    @BindView(click = true, id = R.id.vgo_bt_myweight)
    private LinearLayout vgo_bt_myweight;
    @BindView(id = R.id.vgo_myweight)
    private TextView vgo_tv_myweight;
    /* myprofile_body_info */

    @BindView(click = true, id = R.id.vgo_bt_headimg)
    private RoundImageView vgo_bt_headimg;
    @BindView(click = true, id = R.id.vgo_bt_mynick)
    private LinearLayout vgo_bt_mynick;
    @BindView(id = R.id.vgo_mynick)
    private TextView vgo_tv_mynick;

    @BindView(click = true, id = R.id.vgo_bt_mysex)
    private LinearLayout vgo_bt_mysex;
    @BindView(id = R.id.vgo_mysex)
    private TextView vgo_tv_mysex;

    @BindView(click = true, id = R.id.vgo_bt_mybirthday)
    private LinearLayout vgo_bt_mybirthday;
    @BindView(id = R.id.vgo_mybirthday)
    private TextView vgo_tv_mybirthday;

    @BindView(click = true, id = R.id.vgo_bt_mycity)
    private LinearLayout vgo_bt_mycity;
    @BindView(id = R.id.vgo_mycity)
    private TextView vgo_tv_mycity;

    /**
     * Loads the stored avatar URL into the head image when initData prefills the form.
     */
    private final KJBitmap kjb = new KJBitmap();

    /**
     * Avatar-source menu. It is built once in initWidget and shown again on each tap of the head
     * image.
     */
    private SelectFeatureMenu selectMenu = null;

    private Uri origUri;
    /**
     * Output Uri handed to the crop activity. It points at protraitFile.
     */
    private Uri cropUri;

    /**
     * Full path of the latest camera shot, built from the same directory and name as origUri.
     */
    private String theLarge;
    /**
     * Crop target set by getUploadTempFile. uploadNewPhotos later checks that it exists and
     * uploads it.
     */
    private File protraitFile;
    /**
     * 120x120 thumbnail of the cropped image, shown in the head image view.
     */
    private Bitmap protraitBitmap;
    private String protraitPath;
    private String[] items;

    /**
     * Choices for the height picker ("120" to "219") and the weight picker ("40" to "119"). They
     * are filled only in the edit-mode branch of initData.
     */
    private ArrayList<String> arrHeight;
    private ArrayList<String> arrWeight;


    /**
     * Profile being edited. It is loaded in initData, changed by the pickers, the upload and the
     * likes result, and sent whole as JSON when saving.
     */
    private VgoUserBean vgoUserBean = null;
    /**
     * Result of the last successful avatar upload. In first-create mode its short url becomes the
     * photo sent on save.
     */
    private VgoUploadHeadPicUrl vgoHeadUrl = null;

    private File file = null;
    /**
     * HTTP client created in initData. Every request method uses it, so none of them may run
     * before initData.
     */
    private KJHttp kjh = null;
    /**
     * 0 first create user  1 from edit
     **/
    private int enterFlag = 0;
    /**
     * 0 first  1 openid vgoUserBean is ok
     **/
    private int authorFlag = 0;
    private EventBus eventBus = EventBus.getDefault();


    /**
     * Saves the profile by posting the bean as JSON together with its token. A status 200 reply
     * with a body is parsed as a VgoUserBean, and its photo fields replace the local ones. That
     * replaces the short form onMenuClick put into photo. The flow then branches: first-create
     * mode continues to getHttpLike, and edit mode stores the user and likes and closes with
     * result 7.
     */
    public void postHttpUpdataUserInfo() {
        HttpParams params = new HttpParams();
        String reqJson = JSON.toJSONString(vgoUserBean);
        params.put("token", vgoUserBean.getToken());
        params.put("request", reqJson);
        // The session token is read from shared preferences under leanCloudSessionToken and sent
        // with the request. The equals check expects the helper to return a non-null string.
        String sessionToken = SharedPreferencesUtil.getInstance().getString(
                UIntentKeys.leanCloudSessionToken);
        if (!sessionToken.equals("")) {
            params.put("sessionToken", sessionToken);
        } else {
            params.put("sessionToken", sessionToken);
        }

        kjh.post("https://interface.app.example/User/SaveUserInfo", params, false,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> headers, byte[] t) {
                        // A null body is ignored, so no toast and no navigation happen.
                        if (t != null) {
                            String strContent = new String(t);
                            HttpMessageData httpData = jsonUtil.getObject(
                                    strContent, HttpMessageData.class);
                            if (httpData.getStatus() == 200) {
                                if (httpData.getRes() != null) {
                                    String strUser = httpData.getRes()
                                            .toString();
                                    VgoUserBean user = jsonUtil.getObject(strUser, VgoUserBean.class);

                                    vgoUserBean.setPhoto(user.getPhoto());
                                    vgoUserBean.setPhotoShort(user.getPhotoShort());
                                    if (enterFlag == 0) {
                                        getHttpLike();
                                    } else {
                                        UIHelper.updateVgoUser(aty, vgoUserBean);
                                        UIHelper.saveVgoUserLikes(aty, vgoUserBean.getLike());
                                        setResult(7);
                                        finish();
                                    }

                                }
                            }
                            // Shown for any parsed reply, whatever its status, after the save or
                            // navigation above has started.
                            ViewInject.toast(httpData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        ViewInject.toast("error" + strMsg);
                    }
                });
    }

    /**
     * Fetches the user's likes (dataType 0) after a first-time save. In every branch the user is
     * stored and the main screen is opened, so a failed likes fetch never blocks finishing
     * registration. Only the toast and whether likes get saved differ.
     */
    public void getHttpLike() {
        HttpParams params = new HttpParams();
        params.put("token", vgoUserBean.getToken());
        params.put("dataType", 0);
        kjh.post("https://interface.app.example/User/GetLike", params, false,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> headers, byte[] t) {
                        if (t != null) {
                            String strContent = new String(t);
                            HttpMessageData<Object> httpData = jsonUtil.getObject(
                                    strContent, HttpMessageData.class);
                            // On success the reply's res is parsed as a list of VgoLikeBean. The
                            // list is stored in the bean and saved separately before the user is
                            // saved.
                            if (httpData != null && httpData.getRes() != null) {
                                String strLike = httpData.getRes().toString();
                                List<VgoLikeBean> listLike = jsonUtil.getObjects(strLike, VgoLikeBean.class);

                                vgoUserBean.setLike(listLike);
                                UIHelper.saveVgoUserLikes(aty, vgoUserBean.getLike());
                                UIHelper.saveVgoUser(aty, vgoUserBean);
                                skipActivity(aty, VgoMain.class);


                            } else {
                                UIHelper.saveVgoUser(aty, vgoUserBean);
                                skipActivity(aty, VgoMain.class);
                                ViewInject.toast(VgoAddUserInfo.this, "数据异常出错！");

                            }

                        } else {
                            UIHelper.saveVgoUser(aty, vgoUserBean);
                            skipActivity(aty, VgoMain.class);
                            ViewInject.toast(VgoAddUserInfo.this, "获取喜好失败！");
                        }
                    }
                });

    }


    /**
     * Posts a user id and shows only the server's message. The reply body is not stored anywhere.
     */
    public void getHttpUserInfo(String userid) {
        HttpParams params = new HttpParams();
        params.put("userid", userid);
        kjh.post("https://interface.app.example/User/Regerify", params, false, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    String strContent = new String(t);
                    HttpMessageData httpData = jsonUtil.getObject(
                            strContent, HttpMessageData.class);
                    ViewInject.toast(httpData.getMsg());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast("error" + strMsg);
            }
        });
    }

    /**
     * Uploads the cropped avatar as a file field together with the token. The upload is
     * asynchronous, so vgoHeadUrl and the photo fields change only when the reply arrives. A save
     * pressed before then sends the photo value held at that moment.
     */
    public void postHttpUploadHeadImage(File file) {
        HttpParams params = new HttpParams();
        params.put("file", file);
        params.put("token", vgoUserBean.getToken());
        kjh.post("https://file.app.example/Home/Upload", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String b) {
                        super.onSuccess(b);
                        String strContent = new String(b);
                        HttpMessageData httpData = jsonUtil.getObject(
                                strContent, HttpMessageData.class);
                        // A status 200 reply with a body gives two values: fullUrl becomes photo,
                        // for display, and url becomes photoShort, which onMenuClick sends on
                        // save.
                        if (httpData.getStatus() == 200) {
                            if (httpData.getRes() != null) {
                                String strUser = httpData.getRes().toString();
                                vgoHeadUrl = jsonUtil.getObject(strUser, VgoUploadHeadPicUrl.class);
                                vgoUserBean.setPhoto(vgoHeadUrl.getFullUrl());
                                vgoUserBean.setPhotoShort(vgoHeadUrl.getUrl());
                                ViewInject.toast("success");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        ViewInject.toast("error:" + strMsg);
                    }
                });
    }

    /**
     * Runs when the crop activity returns. It relies on protraitPath and protraitFile having been
     * set by getUploadTempFile before the crop started.
     */
    private void uploadNewPhotos() {
        // 获取头像缩略图
        if (!ImageUtils.isEmpty(protraitPath) && protraitFile.exists()) {

            // The thumbnail is decoded at 120x120 and shown right away, before the upload result
            // is known.
            protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 120,
                    120);
            postHttpUploadHeadImage(protraitFile);
        } else {
            ViewInject.toast(getString(R.string.image_not_exist));
        }
        // When the file is missing, protraitBitmap keeps its previous value, so a thumbnail from
        // an earlier crop is drawn again.
        if (protraitBitmap != null) {
            changeHeadBg();
        }
    }

    private void changeHeadBg() {
        vgo_bt_headimg.setImageBitmap(protraitBitmap);
    }

    /**
     * 弹出头像来源选择菜单
     *
     * @param v 被点击的View
     */
    private void showMyProfile_Item_Icon(View v) {
        UIHelper.hideSoftInput(aty, v);
        UIHelper.backgroundAlpha(aty, 0.5f);

        // The listener is attached after showing the menu. Choice 0 opens the gallery, 1 opens the
        // camera, and any other value does nothing.
        selectMenu.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
        selectMenu
                .setFeatureMenuListener(new SelectFeatureMenu.OnFeatureMenuListener() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onPhotoClick(int mFlagPhoto) {
                        switch (mFlagPhoto) {

                            case 0: {
                                startImagePick();
                            }
                            break;

                            case 1: {
                                startTakePhoto();
                            }
                            break;

                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * 本地图片选择
     */
    private void startImagePick() {
        // 选择图片
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the generic content picker is used; from 19 on, ACTION_PICK on external
            // images is used. Both go through a chooser under request code 2.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.select_image)), 2);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.select_image)), 2);

        }
    }

    /**
     * 相机拍照
     */
    private void startTakePhoto() {

        // savePath stays empty when external storage is not mounted. The isEmpty check below turns
        // that case into the check_sd_card toast.
        String savePath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            savePath = FILE_SAVEPATH;
            File filePath = new File(savePath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
        }

        if (ImageUtils.isEmpty(savePath)) {
            ViewInject.toast(getString(R.string.check_sd_card));

        } else {
            // 照相
            String time = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());
            // The name is "tong_" plus a yyyyMMddHHmmss timestamp, so two shots taken in the same
            // second share one file name.
            String theSmall = "tong_" + time + ".jpg";
            theLarge = savePath + theSmall;
            File file = new File(savePath, theSmall);
            Uri uri = Uri.fromFile(file);
            origUri = uri;

            // Because EXTRA_OUTPUT is set, the camera writes into origUri and returns under
            // request code 1. onActivityResult then crops from origUri, not from the returned
            // intent.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * ------------------cropImageUri
     */

    @SuppressLint("SimpleDateFormat")
    private Uri getUploadTempFile(Uri uri) {

        // Returns null when storage is not mounted, after a toast. startActionCrop then passes
        // that null as the crop output.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }

        } else {
            ViewInject.toast(getString(R.string.check_sd_card));
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        // 获取路径名称
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
        // 如果是标准Uri
        if (ImageUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(this, uri);

        }
        // 获取后缀名称
        String ext = ImageUtils.getFileFormat(thePath);
        // The extension falls back to "jpg" when none is found, so a path without one gives
        // "tong_crop_<timestamp>.jpg".
        ext = ImageUtils.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        String cropFileName = "tong_crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);

        return this.cropUri;
    }

    /**
     * 拉伸图片
     */
    private void startActionCrop(Uri data) {
        // Asks the system crop action for a square (1:1) result scaled to 320x320 pixels. The
        // result is written to the Uri from getUploadTempFile and returns under request code 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("output", this.getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);// 输出X方向的像素
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        startActivityForResult(intent, 0);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.vgo_bt_headimg:
                showMyProfile_Item_Icon(v);
                break;
            case R.id.vgo_bt_mybirthday: {

                UIHelper.hideSoftInput(aty, v);
                UIHelper.backgroundAlpha(aty, 0.5f);
                SelectBirthday birth = new SelectBirthday(this);
                birth.setOnDismissListener(this);
                birth.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
                // The picker always starts at this fixed date, not at the stored birthday.
                birth.setDate(2015, 3, 29);
                birth.setBirthdayListener(new SelectBirthday.OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        // The picker's strings are joined with "-", so year "1990", month "5" and
                        // day "8" give "1990-5-8". That string is parsed, turned into an age by
                        // TimeUtils, and both the string and the age are stored.
                        String birthday = year + "-" + month + "-" + day;
                        Date dbirthday = DateUtil.getDateFromString(birthday);

                        int age = TimeUtils.getAgeByBirthday(dbirthday);
                        vgo_tv_mybirthday.setText(birthday);
                        vgoUserBean.setBirthday(birthday);
                        vgoUserBean.setAge(String.valueOf(age));

                    }
                });
                birth.update();
                break;
            }

            case R.id.vgo_bt_mysex: {

                UIHelper.hideSoftInput(aty, v);
                UIHelper.backgroundAlpha(aty, 0.5f);
                SelectSex selectSex = new SelectSex(this);
                selectSex.setOnDismissListener(this);
                selectSex.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
                selectSex.setSexListener(new SelectSex.OnSexCListener() {

                    @Override
                    public void onClick(int sexid, String sex) {
                        vgo_tv_mysex.setText(sex);
                        // Stored as gender. initData later shows gender 0 as 男 and any other value
                        // as 女.
                        vgoUserBean.setGender(sexid);
                    }
                });
                selectSex.update();
                break;
            }

            case R.id.vgo_bt_mycity: {

                UIHelper.hideSoftInput(aty, v);
                UIHelper.backgroundAlpha(aty, 0.5f);
                SelectAddress selectCity = new SelectAddress(this);
                selectCity.setOnDismissListener(this);
                selectCity.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
                // Preselects a default province and city. The choice is saved as "province-city".
                selectCity.setAddress("广东", "深圳");
                selectCity.setAddresskListener(new SelectAddress.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city) {
                        String area = province + "-" + city;
                        vgo_tv_mycity.setText(area);
                        vgoUserBean.setArea(area);
                    }
                });
                selectCity.update();
                break;
            }

            case R.id.vgo_bt_mylike: {
                UIHelper.hideSoftInput(aty, v);
                // Opens the likes picker with enter_flag 1. It returns under REQUSET with the
                // choice as JSON in the "selectlikes" extra.
                Intent intent = new Intent(aty, VgoUserLikes.class);
                intent.putExtra("enter_flag", 1);
                startActivityForResult(intent, VgoAddUserInfo.REQUSET);
                break;
            }

            case R.id.vgo_bt_myheight: {
                UIHelper.backgroundAlpha(aty, 0.5f);
                SelectTimeLenth height = new SelectTimeLenth(this);
                height.setOnDismissListener(this);
                // This reads arrHeight, which is built only in edit mode. The height row is hidden
                // in first-create mode. The picker starts at the first entry, "120".
                height.CreateSelectItem(arrHeight, 3);
                height.setStrTitle("选择身高");
                height.setStrCurrTime(arrHeight.get(0));
                height.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
                height.setTimeListener(
                        new SelectTimeLenth.OnTimeCListener() {

                            @Override
                            public void onClick(String timeStr, View view) {
                                vgo_tv_myheight.setText(timeStr);
                                vgoUserBean.setHeight(timeStr);
                            }

                        });
                height.update();
                break;
            }

            case R.id.vgo_bt_myweight: {
                UIHelper.backgroundAlpha(aty, 0.5f);
                SelectTimeLenth weight = new SelectTimeLenth(this);
                weight.setOnDismissListener(this);
                // Same pattern as height, using arrWeight, which starts at "40".
                weight.CreateSelectItem(arrWeight, 3);
                weight.setStrTitle("选择体重");
                weight.setStrCurrTime(arrWeight.get(0));
                weight.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
                weight.setTimeListener(
                        new SelectTimeLenth.OnTimeCListener() {

                            @Override
                            public void onClick(String timeStr, View view) {
                                vgo_tv_myweight.setText(timeStr);
                                vgoUserBean.setWeight(timeStr);
                            }

                        });
                weight.update();
                break;
            }
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.edit_myprofile);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Depends on enterFlag already holding the intent value from initData; otherwise it is
        // still 0. First-create mode hides the likes row and the whole body-info block.
        if (enterFlag == 0) {
            vgo_bt_mylike.setVisibility(View.GONE);
            vgo_line_shuom.setVisibility(View.GONE);
            vgo_ll_bodyinfo.setVisibility(View.GONE);
            vgo_line_height.setVisibility(View.GONE);
            vgo_bt_myheight.setVisibility(View.GONE);
            vgo_bt_myweight.setVisibility(View.GONE);
        }
        selectMenu = new SelectFeatureMenu(aty);
        selectMenu.setOnDismissListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the title always follows the current mode.
        if (enterFlag == 0) {
            mTvTitle.setText(R.string.str_userinfo);
        } else {
            mTvTitle.setText(R.string.str_edit_userinfo);
        }
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        // Both flags default to 0, meaning first-time creation, when the extras are absent.
        enterFlag = intent.getIntExtra("enterFlag", 0);
        authorFlag = intent.getIntExtra("authorFlag", 0);

        HttpConfig config = new HttpConfig();
        // With cacheTime 0, every request goes to the network rather than a cached reply.
        config.cacheTime = 0; // 不缓存
        kjh = new KJHttp(config);
        // On API levels above 9, every StrictMode thread check is switched off for this thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        vgoUserBean = UIHelper.getVgoUser(this);

        // Edit mode fills every field, including body info and likes, from the stored bean. A null
        // text field shows as an empty string.
        if (enterFlag == 1 && vgoUserBean != null) {
            String strLike = "";
            List<VgoLikeBean> likes = UIHelper.getVgoUserLikes(this);
            if (vgoUserBean.getPhoto() != null && vgoUserBean.getPhoto().length() > 0) {
                kjb.display(vgo_bt_headimg, vgoUserBean.getPhoto());
            }
            if (vgoUserBean.getNickName() != null) {
                this.vgo_tv_mynick.setText(vgoUserBean.getNickName());
            } else {
                this.vgo_tv_mynick.setText("");
            }
            if (vgoUserBean.getBirthday() != null) {
                this.vgo_tv_mybirthday.setText(vgoUserBean.getBirthday());
            } else {
                this.vgo_tv_mybirthday.setText("");
            }
            if (vgoUserBean.getGender() == 0) {
                this.vgo_tv_mysex.setText("男");
            } else {
                this.vgo_tv_mysex.setText("女");
            }
            if (vgoUserBean.getArea() != null) {
                this.vgo_tv_mycity.setText(vgoUserBean.getArea());
            } else {
                this.vgo_tv_mycity.setText("");
            }
            if (vgoUserBean.getHeight() != null) {
                this.vgo_tv_myheight.setText(vgoUserBean.getHeight());
            } else {
                this.vgo_tv_myheight.setText("");
            }
            if (vgoUserBean.getWeight() != null) {
                this.vgo_tv_myweight.setText(vgoUserBean.getWeight());
            } else {
                this.vgo_tv_myweight.setText("");
            }

            // Like titles are joined with ", " and no trailing separator, so A, B, C shows "A, B,
            // C". A null list leaves the text empty.
            if (likes != null) {
                int i = 0;
                for (VgoLikeBean like : likes) {
                    if (i == likes.size() - 1) {
                        strLike += like.getTitle();
                    } else {
                        strLike += like.getTitle() + ", ";
                    }
                    i++;
                }
            }
            this.vgo_tv_mylike.setText(strLike);
            arrHeight = new ArrayList<String>();
            arrWeight = new ArrayList<String>();
            int i = 0;
            // Builds 100 height entries (120 to 219) and 80 weight entries (40 to 119).
            for (i = 120; i < 220; i++) {
                arrHeight.add(i + "");
            }
            for (i = 40; i < 120; i++) {
                arrWeight.add(i + "");
            }
        } else if (authorFlag != 0) {
            if (vgoUserBean.getPhoto() != null && vgoUserBean.getPhoto().length() > 0) {
                kjb.display(vgo_bt_headimg, vgoUserBean.getPhoto());
            }
            if (vgoUserBean.getNickName() != null) {
                this.vgo_tv_mynick.setText(vgoUserBean.getNickName());
            } else {
                this.vgo_tv_mynick.setText("");
            }
            if (vgoUserBean.getBirthday() != null) {
                this.vgo_tv_mybirthday.setText(vgoUserBean.getBirthday());
            } else {
                this.vgo_tv_mybirthday.setText("");
            }
            if (vgoUserBean.getGender() == 0) {
                this.vgo_tv_mysex.setText("男");
            } else {
                this.vgo_tv_mysex.setText("女");
            }
            if (vgoUserBean.getArea() != null) {
                this.vgo_tv_mycity.setText(vgoUserBean.getArea());
            } else {
                this.vgo_tv_mycity.setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 is RESULT_CANCELED, so a cancelled gallery, camera, crop or likes screen
        // does nothing. Any other code goes on to the switch.
        if (resultCode != 0) {
            switch (requestCode) {
                case 2: { // 选择相册后返回
                    // The picked image's Uri is cropped straight away, and getUploadTempFile sets
                    // the crop target first.
                    Uri selectedImage = data.getData();
                    startActionCrop(selectedImage);
                    break;
                }

                case 1: {
                    startActionCrop(origUri);
                    break;
                }

                case 0: {
                    // The crop has been written to protraitFile, so it is now shown and uploaded.
                    uploadNewPhotos();
                    break;
                }
                case REQUSET: {
                    String strLike = "";
                    int i = 0;
                    // The likes from the picker replace the bean's list and are shown joined the
                    // same way as in initData.
                    String jsonData = data.getStringExtra("selectlikes");

                    List<VgoLikeBean> likes = jsonUtil.getObjects(jsonData, VgoLikeBean.class);
                    this.vgoUserBean.setLike(likes);

                    if (likes != null) {
                        for (VgoLikeBean like : likes) {
                            if (i == likes.size() - 1) {
                                strLike += like.getTitle();
                            } else {
                                strLike += like.getTitle() + ", ";
                            }
                            i++;
                        }
                    }
                    this.vgo_tv_mylike.setText(strLike);
                    break;
                }
                default:
                    break;
            }
        }
        // The base class sees every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onMenuClick() {
        super.onBackClick();
        // Saving goes ahead only when inputCheck passes; otherwise the user stays on the screen
        // after a toast.
        if (inputCheck()) {
            vgoUserBean.setNickName(vgo_tv_mynick.getText()
                    .toString());
            // Before posting, photo is set to the short form: the upload's url in first-create
            // mode (only if an upload has finished), or photoShort in edit mode. The save reply
            // then sets photo back to the full url.
            if (this.enterFlag == 0) {
                if (vgoHeadUrl != null) {
                    vgoUserBean.setPhoto(vgoHeadUrl.getUrl());
                }
            } else {
                vgoUserBean.setPhoto(vgoUserBean.getPhotoShort());
            }

            postHttpUpdataUserInfo();

        }
    }

    /**
     * Only the nickname is required. An empty one shows a toast and returns false.
     */
    private boolean inputCheck() {
        boolean result = true;
        if (StringsUtils.isEmpty(vgo_tv_mynick.getText().toString())) {
            result = false;
            ViewInject.toast(getString(R.string.nick_not_empty));
        }
        return result;
    }

    @Override
    public void onDismiss() {
        // Shared by the avatar menu and all picker popups. It restores full opacity after the 0.5
        // dimming applied when each one opened.
        UIHelper.backgroundAlpha(aty, 1f);
    }

}
