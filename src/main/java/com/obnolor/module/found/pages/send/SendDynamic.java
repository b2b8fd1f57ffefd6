/*
 * Lets the user compose and publish a post made of text of up to 100 characters, an optional skill
 * chosen from a server list, an optional location, and either up to nine images or one video.
 * Images are uploaded one at a time through RestClient. Each returned address goes to the front of
 * urlList, which keeps an add-media placeholder as its last entry while images are being
 * collected. A video goes to OSS instead and replaces the whole list with a single item. Results
 * from the location page, the capture page and the two galleries come back through
 * onActivityResult under request codes 5, 6, 2 and 3. releaseDynamic then reads the adapter items
 * together with the location and skill fields to build the publish request.
 */
package com.obnolor.module.found.pages.send;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserViewInfo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.alioss.OssService;
import com.obnolor.corelibrary.util.file.FileUtil;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicListSkillsAdapter;
import com.obnolor.module.found.adapter.DynamicUploadImageAdapter;
import com.obnolor.module.found.entity.DynamicSkillsBean;
import com.obnolor.module.found.entity.FoundUpItemBean;
import com.previewlibrary.GPreviewBuilder;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Opened through its ARouter path. All draft state lives in fields that the pickers, the upload
 * callbacks and the publish handler read and write.
 */
@Route(path = "/found/activity/send/dynamic")
public class SendDynamic extends BaseActivity {

    private static final int UPDATA_VIDEO = 1;
    /**
     * Request code for the multi-image gallery. The video gallery, the location page and the
     * capture page use the literal codes 3, 5 and 6.
     */
    private static final int UPDATA_IMAGE = 2;
    private RelativeLayout search_position;
    private RecyclerView recyclerView;
    private int screen_width;
    /**
     * A single dialog shared by the upload spinner and the delete confirmation. Each use swaps its
     * content layout through window, so showing one replaces the content of the other.
     */
    private AlertDialog DIALOG;
    private Window window;
    private OptionsPickerView selectOptions;
    private RoundedImageView image;
    private AppCompatImageView playVideo;
    private String area;
    private DynamicUploadImageAdapter imageAdapter;
    private DynamicListSkillsAdapter adapter;
    private String province;
    private String city;
    /**
     * Skill names shown in the picker. It stays null until the skill request succeeds, and
     * initPicker uses that to know there is nothing to show yet.
     */
    private ArrayList<String> gradeData;
    private List<DynamicSkillsBean> list;
    private String title;
    /**
     * Both coordinates stay null until a location result arrives, and releaseDynamic sends 0 in
     * their place.
     */
    private Double longitude;
    private Double lat;
    private String text;
    /**
     * Id of the chosen skill. It is left out of the publish request when no skill was picked.
     */
    private String serviceId;
    private AppCompatTextView choose_skills;
    private RelativeLayout select_skill;
    private AppCompatTextView cancel;
    private AppCompatTextView sendDynamic;
    /**
     * Ids parallel to gradeData. Index i of both lists comes from the same server entry, so the
     * index the picker returns maps a name to its id.
     */
    private ArrayList<String> gradeDataId;
    /**
     * Same view as select_skill. It is hidden when the server returns no skills.
     */
    private RelativeLayout skilList;
    private OssService ossService;
    private String StringfilePath;
    private String comPressPath;
    private AppCompatTextView textNumber;
    /**
     * Backing list for the media grid. The seed entry from initWdght stays last because images are
     * inserted at index 0. A video replaces the whole content with one entry.
     */
    private List<FoundUpItemBean> urlList;
    private AppCompatTextView position;
    private AppCompatEditText dynamicContent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_send_dynamic);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run first, because it creates urlList and finds the views that initWdght
        // and the skill callback use.
        initView();
        initData();
        initWdght();
        // DIALOG and its window are built after the views. They are used only later, from click
        // handlers and upload callbacks.
        ossService = new OssService(SendDynamic.this);
        DIALOG = new AlertDialog.Builder(SendDynamic.this).create();
        window = DIALOG.getWindow();
    }

    private void initView() {
        cancel = findViewById(R.id.tv_found_cancel);
        // Asks for confirmation before leaving. Only the positive button finishes the screen; the
        // negative one just closes the dialog.
        cancel.setOnClickListener(view -> {
            if (mContext != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setMessage("确定取消编辑?")
                        .setPositiveButton("确定", (dialog, which) -> finish())
                        .setNegativeButton("返回",null).show();
            }
        });
        search_position = findViewById(R.id.rl_found_search_position);
        // Opens the location page with request code 5; its extras are read in onActivityResult.
        search_position.setOnClickListener(view -> ARouter
                .getInstance()
                .build("/found/activity/select/position")
                .navigation(SendDynamic.this, 5));
        sendDynamic = findViewById(R.id.tv_found_release);
        dynamicContent = findViewById(R.id.et_found_send_content);
        // Sets the counter to the length over 100, so 37 characters show "37/100". The listener
        // fires only on edits, which happen after textNumber is assigned further down.
        dynamicContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textNumber.setText(s.length() + "/100");
                if (s.length() >= 100) {
                    Toast.makeText(SendDynamic.this, "字数不能超过100字", Toast.LENGTH_LONG).show();
                }
            }
        });
        sendDynamic.setOnClickListener(v -> {
            releaseDynamic();
        });
        textNumber = findViewById(R.id.tv_found_send_content);
        // A second watcher that makes the same update. At exactly 100 characters only the first
        // one warns, because this one waits for more than 100.
        dynamicContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textNumber.setText(s.length() + "/100");
                if (s.length() > 100) {
                    Toast.makeText(SendDynamic.this, "字数不能超过100字", Toast.LENGTH_LONG).show();
                }
            }
        });
        select_skill = findViewById(R.id.rl_found_skills);
        // Builds the picker anew on each tap and hides the keyboard so it does not cover the
        // picker.
        select_skill.setOnClickListener(v -> {
            initPicker();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(dynamicContent.getWindowToken(), 0);
        });

        choose_skills = findViewById(R.id.tv_found_choose);
        skilList = findViewById(R.id.rl_found_skills);
        recyclerView = findViewById(R.id.rv_found_image_list);
        urlList = new ArrayList<>();
    }


    private void initWdght() {
        FoundUpItemBean bean = new FoundUpItemBean();
        // Seed entry marked with method true. showDynamicImage and showDeleteImage switch method
        // and show on the last entry to hide or restore it, and new images go in front of it.
        urlList.add(0, bean);
        bean.setMethod(true);
        recyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        imageAdapter = new DynamicUploadImageAdapter(R.layout.item_found_show_image, urlList);
        // One listener handles every child view. The camera view opens the media menu, the image
        // opens the previewer, play hands the video to another app, and delete asks for
        // confirmation.
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_found_select_camera) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(dynamicContent.getWindowToken(), 0);
                chooseAvatar();
            }
            // clickedItem is read for every child click, including the camera, play and delete views, so
            // position must be a valid index into the adapter data.
            FoundUpItemBean clickedItem = (FoundUpItemBean) adapter.getData().get(position);
            boolean aBoolean = clickedItem.isPlayerMethod();
            // Preview applies only to images, because a video item has playerMethod set to true.
            if (view.getId() == R.id.iv_found_image && aBoolean == false) {
                List<UserViewInfo> datas = new ArrayList<>();
                ArrayList<String> strings = new ArrayList<>();
                // Collects every item whose url is non-null. setCurrentIndex(position) therefore
                // lands on the tapped image as long as every entry before it carries a url, which
                // holds for images inserted at the front.
                for (int i = 0; i < urlList.size(); i++) {
                    if (urlList.get(i).getUrl() != null) {
                        strings.add(urlList.get(i).getUrl());
                    }
                }
                for (int i = 0; i < strings.size(); i++) {
                    Rect bounds = new Rect();
                    UserViewInfo imgsBean = new UserViewInfo(strings.get(i));
                    imgsBean.setBounds(bounds);
                    datas.add(imgsBean);
                }
                GPreviewBuilder.from(SendDynamic.this)
                        .setData(datas)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();//启动
            }
            if (view.getId() == R.id.iv_found_play) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Plays from the local path that showDynamicVideo stored, not from the uploaded
                // address. startActivity throws when no app can handle the intent, and that case
                // is only logged.
                if (!"".equals(clickedItem.getUrl())) {
                    intent.setDataAndType(CommonUtil.paylerUri(this, clickedItem.getFileOldPath()), "video/3gp");
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                    }

                }
            }
            if (view.getId() == R.id.iv_found_delete) {
                showDeleteImage(adapter, view, position);
            }
        });
        recyclerView.setAdapter(imageAdapter);
    }

    private void chooseAvatar() {
        // Positions 0, 1 and 2 open the capture page (request 6), the image gallery (request 2)
        // and the video gallery (request 3). Any other position does nothing.
        new AlertView(null, null, "取消", null, new String[]{"拍摄", "照片", "视频"}, SendDynamic.this, AlertView.Style.ActionSheet, (o, position) -> {
            if (position == 0) {
                openCamera();
            }
            if (position == 1) {
                openPhoto();
            }
            if (position == 2) {
                openVideo();
            }
        }).show();
    }

    private void initData() {
        // Fetches the skill list once. If the request fails nothing is set, gradeData stays null,
        // and tapping the skill row does nothing.
        RestClient.builder()
                .url("/api/trend/b/select")
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject json = JSON.parseObject(response);
                    if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        list = JSON.parseArray(json.getString("data"), DynamicSkillsBean.class);
                        adapter = new DynamicListSkillsAdapter(R.layout.item_found_related_skills, list);
                        setSelectOption();
                    }
                })
                .error(message -> {
                })
                .build().get();
    }

    private void initPicker() {
        // There is nothing to pick until setSelectOption has run.
        if (gradeData == null) {
            return;
        }
        selectOptions = new OptionsPickerBuilder(SendDynamic.this, (options1, option2, options3, v) -> {
            // options1 indexes both parallel lists. serviceId is updated even when the name is
            // empty, but the label changes only for a non-empty name.
            String Skill = gradeData.get(options1);
            serviceId = gradeDataId.get(options1);
            if (Skill != null && !"".equals(Skill)) {
                choose_skills.setText(Skill);
            }
        })
                .setTitleText("")
                .setCancelText("取消")
                .setSubmitText("确定")
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener((options1, options2, options3) -> {
                })
                .build();
        selectOptions.setPicker(gradeData);
        selectOptions.show();

    }

    private void setSelectOption() {
        gradeData = new ArrayList<>();
        gradeDataId = new ArrayList<>();
        // With no skills the row is hidden and both lists stay empty, so the picker cannot be
        // opened.
        if (list == null || list.size() == 0) {
            skilList.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < list.size(); i++) {
                gradeData.add(list.get(i).getName());
                gradeDataId.add(list.get(i).getId());
            }
        }
    }

    private void openCamera() {
        // The capture page answers on request 6, with type 1 for a photo or 2 for a video and the
        // file in "url".
        ARouter.getInstance()
                .build("/found/activity/dynamic/trill/photo")
                .navigation(this, 6);
    }

    private void openPhoto() {
        // Each selected file is uploaded separately in onActivityResult. Choosing nine while
        // images are already present still leaves the limit to showDynamicImage.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// 加载图片大小比例 0~1之间
                .compress(true)// 是否压缩
                .minimumCompressSize(1024)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(UPDATA_IMAGE);
    }

    private void DialogUpdata() {
        // The guard stops a second call from reloading the layout while an upload spinner is
        // already showing.
        if (DIALOG.isShowing()) {
            return;
        }
        DIALOG.show();
        DIALOG.setCanceledOnTouchOutside(true);//点击外部可消失
        window.setContentView(R.layout.item_found_dialog);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //控制背景
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning 2, which is FLAG_DIM_BEHIND, replaces every other flag on the window instead
        // of adding to them.
        params.flags = 2;//背景变暗
        params.dimAmount = 0.5f;//背景昏暗度
        window.setAttributes(params);
    }

    private void openVideo() {
        // The result comes back on request code 3 and is sent to OSS as picked, without
        // compression.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(1)// 单选
                .enablePreviewAudio(true) // 是否可播放音频
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// 加载图片大小比例 0~1之间
                .compress(false)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .videoMaxSecond(31)//显示多少秒以内的视频
                .videoMinSecond(3)//显示至少多少秒的视频
                .recordVideoSecond(30)//视频秒数录制
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uploads each picked image with its own request, using the cropped path first, then the
        // compressed path, then the original. No spinner is shown for gallery picks.
        if (requestCode == UPDATA_IMAGE && data != null) {// 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                if (media.isCut()) {
                    uploadImage(media.getCutPath());
                } else if (media.isCompressed()) {
                    uploadImage(media.getCompressPath());
                } else {
                    uploadImage(media.getPath());
                }
            }
        }
        if (requestCode == 3 && data != null) {// 视频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // The picker is single-select, so only the first entry is used.
            LocalMedia media = selectList.get(0);
            uploadVideo("", media.getPath());
        }
        if (requestCode == 5) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // getDouble returns 0.0 for a missing key, so after any result with extras both
                // coordinates are non-null.
                longitude = bundle.getDouble("longitude");
                lat = bundle.getDouble("lat");
                city = bundle.getString("city");
                area = bundle.getString("area");
                province = bundle.getString("province");
                text = bundle.getString("text");
                title = bundle.getString("title");
                // The label joins province, city and title with no separators.
                if (city != null && province != null) {
                    position = findViewById(R.id.tv_found_chooses);
                    String allPosition = province + city + title;
                    position.setText(allPosition);
                }
            }
        }
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Type 2 is a recorded video and type 1 a still photo; other values are ignored.
                // Only the photo path shows DIALOG, since uploadVideo shows its own progress
                // dialog.
                int pathType = bundle.getInt("type");
                LogUtils.e("type" + pathType);
                if (pathType == 2) {
                    String pathVideo = bundle.getString("url");
                    uploadVideo(pathVideo, pathVideo);
                }
                if (pathType == 1) {
                    DialogUpdata();
                    String pathImage = bundle.getString("url");
                    uploadImage(pathImage);
                }
            }
        }
    }

    private void uploadImage(String fileUrl) {
        // Multipart upload of a local file. On success the returned data.url becomes a new grid
        // item. Every outcome dismisses DIALOG, and dismissing a dialog that is not showing does
        // nothing.
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(fileUrl)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject json = JSONObject.parseObject(response);
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        String url = jsonObject.getString("url");
                        showDynamicImage(url);
                        DIALOG.dismiss();
                    } else {
                        DIALOG.dismiss();
                        ToastUtil.showToast(SendDynamic.this, "图片上传失败");
                    }
                })
                .error(msg -> {
                    DIALOG.dismiss();
                    ToastUtil.showToast(SendDynamic.this, "图片上传失败");
                }).build().upload();
    }

    private void showDynamicImage(String url) {
        FoundUpItemBean bean = new FoundUpItemBean();
        // The count includes the placeholder. With 8 images plus the placeholder (9 entries) the
        // new image is added, making 10; at 10 the image is dropped. An empty list gets nothing
        // added either.
        if (urlList.size() > 9 || urlList.size() == 0) {
        } else {
            urlList.add(0, bean);
            bean.setUrl(url);
        }
        // Ten entries means nine images plus the placeholder. The placeholder at the end is then
        // hidden and loses its method flag, and the warning repeats for each later upload while
        // the grid is full.
        if (urlList.size() > 9) {
            ToastUtil.showToast(SendDynamic.this, "一次性最多只能上传九张图片");
            int placeholderIndex = urlList.size() - 1;
            FoundUpItemBean placeholder = imageAdapter.getData().get(placeholderIndex);
            placeholder.setShow(false);
            placeholder.setMethod(false);
            imageAdapter.setData(placeholderIndex, placeholder);
        }
        // These setters act on the new bean even when it was not added, and in that case they have
        // no effect on the grid.
        bean.setMethod(false);
        FoundUpItemBean imageOrVideo = bean;
        imageOrVideo.setPlayerMethod(false);
        bean.setFileVoicePath("");
        imageAdapter.replaceData(urlList);
    }

    private void uploadVideo(String url, String filePath) {
        // A new progress dialog is created for each call and the user cannot cancel it. The
        // success or failure callback closes it.
        AlertDialog progressDialog = new SpotsDialog.Builder()
                .setContext(SendDynamic.this)
                .setMessage("视频上传中")
                .setCancelable(false)
                .build();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        long uploadMillis = new Date().getTime();
        final String dataFile = CommonUtil.formatDate(uploadMillis, "yyyyMMdd");
        // The path is first resolved to a real file path. The suffix is everything from its last
        // dot, so "/x/clip.mp4" gives ".mp4".
        String imagePath = FileUtil.getRealPathFromUri(AppConf.getApplication(), filePath);
        String suffix = imagePath.substring(imagePath.lastIndexOf("."));
        // The object key is the day folder plus the millisecond stamp. For example, uploadMillis = 12345
        // with ".mp4" gives "yyyyMMdd/12345.mp4", with the formatted day in place of the pattern.
        String objectName = dataFile + "/" + uploadMillis + suffix;
        // The OSS client is initialised before every upload.
        ossService.initOSSClient();
        ossService.beginupload(objectName, imagePath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Grid, toast and dialog changes are posted to the UI thread because views must be
                // touched there.
                SendDynamic.this.runOnUiThread(() -> {
                    // The public address uses the millisecond stamp both as a folder and as the
                    // file name, unlike the object key built above.
                    String imageUrl = "https://pic.sample-cdn.example/prd/videos/" + dataFile + "/" + uploadMillis + "/" + uploadMillis + suffix;
                    showDynamicVideo(imageUrl, imagePath, imagePath);
                    ToastUtil.showToast(AppConf.getApplication(), "上传成功");
                    progressDialog.dismiss();
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                ToastUtil.showToast(AppConf.getApplication(), "上传你失败");
                progressDialog.dismiss();
            }
        }, (request, currentSize, totalSize) -> {
            // Percentage of bytes sent. For example, 512 of 2048 gives 25.0, shown as "25.00".
            // Values of 0 and 100 leave the message unchanged.
            double percent = (double) currentSize * 100 / totalSize;
            com.blankj.utilcode.util.LogUtils.e(percent + "%");//打印百分比
            runOnUiThread(() -> {
                if (percent > 0 && percent < 100) {
                    progressDialog.setMessage("视频上传中" + String.format("%.2f", percent) + "%");
                }
            });

        });
    }

    private void showDynamicVideo(String url, String fileVoicePath, String fileOldPath) {
        // A video replaces everything, placeholder included. Images and a video are never mixed,
        // and no add entry remains until the video is deleted.
        FoundUpItemBean videoItem = new FoundUpItemBean();
        videoItem.setUrl(url);
        urlList.clear();
        urlList.add(0, videoItem);
        videoItem.setMethod(false);
        videoItem.setPlayerMethod(true);
        videoItem.setFileVoicePath(fileVoicePath);
        videoItem.setFileOldPath(fileOldPath);
        imageAdapter.replaceData(urlList);

    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showDeleteImage(BaseQuickAdapter adapter, View view, int position) {
        // Reuses DIALOG with the delete layout at full size, dimmed the same way as the upload
        // spinner.
        DIALOG.show();
        DIALOG.setCanceledOnTouchOutside(true);//点击外部可消失
        window.setContentView(R.layout.item_found_delete_image);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //控制背景
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = 2;//背景变暗
        params.dimAmount = 0.5f;//背景昏暗度
        window.setAttributes(params);
        View submit = window.findViewById(R.id.tv_found_image_submit);
        submit.setOnClickListener(view1 -> {
            // position is captured when the dialog opens, so the item removed is the one tapped at
            // that moment.
            imageAdapter.remove(position);
            int imageSize = imageAdapter.getData().size();
            // After removal, an empty list, such as after deleting the only video, gets a new
            // placeholder. Otherwise the last entry is re-enabled; deleting from a full grid of 10
            // leaves 9, and the hidden placeholder comes back.
            if (imageSize > 9 || imageSize == 0) {
                FoundUpItemBean newPlaceholder = new FoundUpItemBean();
                urlList.add(0, newPlaceholder);
                newPlaceholder.setShow(true);
                newPlaceholder.setMethod(true);
                imageAdapter.notifyDataSetChanged();
            } else {
                int placeholderIndex = urlList.size() - 1;
                FoundUpItemBean placeholder = imageAdapter.getData().get(placeholderIndex);
                placeholder.setMethod(true);
                placeholder.setShow(true);
                imageAdapter.setData(placeholderIndex, placeholder);
            }
            DIALOG.dismiss();
        });
        View cancel = window.findViewById(R.id.tv_found_image_cancel);
        cancel.setOnClickListener(view12 -> {
            DIALOG.dismiss();
        });
    }

    private void releaseDynamic() {
        String content = dynamicContent.getText().toString();
        HashMap<String, Object> hashMap = new HashMap<>();
        // Missing coordinates are sent as the integer 0. Address, region, city and province go out
        // as null when no location was chosen.
        if (lat != null) {
            hashMap.put("lat", lat);
        } else {
            hashMap.put("lat", 0);
        }
        if (longitude != null) {
            hashMap.put("lng", longitude);
        } else {
            hashMap.put("lng", 0);
        }
        if (serviceId != null) {
            hashMap.put("serviceId", serviceId);
        }
        hashMap.put("address", title);
        hashMap.put("region", area);
        hashMap.put("city", city);
        hashMap.put("province", province);
        hashMap.put("content", content);
        List<FoundUpItemBean> bean = imageAdapter.getData();
        List<String> landscapephotolist = new ArrayList<>();
        String url = "";
        boolean type = false;
        // Joins each non-null url followed by a comma, and the trailing comma is trimmed below, so
        // "a" and "b" give "a,b". type ends up as the flag of the last item that has a url.
        for (int i = 0; i < bean.size(); i++) {
            if (bean.get(i).getUrl() != null) {
                landscapephotolist.add(bean.get(i).getUrl());
                url += bean.get(i).getUrl() + ",";
                type = bean.get(i).isPlayerMethod();
            }
        }
        String substring = "";
        if (!"".equals(url)) {
            substring = url.substring(0, url.length() - 1);
        }

        // Post type is 2 for a video, 1 for one or more images and 0 for text only.
        if (type) {
            hashMap.put("type", 2);
        } else {
            if (landscapephotolist.size() == 0) {
                hashMap.put("type", 0);
            } else {
                hashMap.put("type", 1);
            }
        }
        hashMap.put("pics", substring);
        // Nothing is sent when both the text and the media string are empty.
        if ("".equals(content) && "".equals(substring)) {
            ToastUtil.showToast(SendDynamic.this, "内容不能为空");
        } else {
            LogUtils.e("params" + hashMap);
            RestClient.builder()
                    .url("/api/trend/bc/publish")
                    .token(AppConf.getToken())
                    .raw(hashMap)
                    .success(response -> {
                        JSONObject json = JSON.parseObject(response);
                        // Success closes the screen. Any other code, or a network error, keeps the
                        // draft so the user can try again.
                        if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(SendDynamic.this, "发布成功");
                            finish();
                        } else {
                            ToastUtil.showToast(SendDynamic.this, "发布失败");
                        }
                    })
                    .error(message -> {
                        ToastUtil.showToast(SendDynamic.this, "发布失败");
                    })
                    .build()
                    .post();
        }
    }

}
