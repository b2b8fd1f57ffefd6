/*
 * Runs a skill-certification form for a partner: the user holds a mic button to record a short
 * voice clip, picks a cover image, chooses options for each category fetched from the server, and
 * then submits. onCreate reads the intent extras, builds the views, picker and dialog, and then
 * starts two requests: one for the category list and one for a default cover image. categoryBeans
 * is shared state: the option list, the picker, the multi-select dialog and submit all read or
 * mutate it, and currentIndex tells the picker and dialog callbacks which row they write back to.
 * timerLong holds the recorded seconds; it decides whether a clip is kept and is sent along with
 * the audio URL. Submission happens in two steps: the audio file is uploaded first, and only when
 * that succeeds is the form posted with the returned URL.
 */
package com.obnolor.module.partner.pages.certification;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.CategoryBean;
import com.obnolor.corelibrary.entity.CategorySelectBean;
import com.obnolor.corelibrary.entity.UserViewInfo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.DataTextView;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.adapter.CertificationSkillsPhotoAdapter;
import com.obnolor.module.partner.adapter.MultiSelectAdapter;
import com.obnolor.module.partner.adapter.SkillsOptionsAdapter;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * ARouter opens this screen by this path; the class itself handles every adapter child click and
 * every plain view click through one dispatcher each.
 */
@Route(path = "/partner/skills")
public class CertificationSkills extends BaseActivity
        implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    private String oldVoice = "";
    private AppCompatImageButton ivMikeBtn;
    private String description = "";//描述文字
    /**
     * Empty means no usable recording; startRecord sets the path, showMike and removeVoice clear
     * it, and subVoice refuses to submit while it is empty.
     */
    private String filePath = ""; //声音地址
    /**
     * Set on the first ACTION_DOWN and reset on ACTION_UP, so a single press starts at most one
     * recording.
     */
    private boolean isStart = false;
    /**
     * Non-null only while a recording is active; startRecord does nothing unless this is null.
     */
    private MediaRecorder mr = null;
    private EditText edit;
    private Timer timer;
    /**
     * Seconds counted by the recording timer, at most 15; clips under 3 are discarded, and the
     * value is sent as the prefix of voiceUrl.
     */
    private int timerLong = 0;
    private AppCompatTextView tvTimer;
    private AppCompatTextView tvPlayTimer;
    private AnimationDrawable mikeBtnDrawable;
    private LinearLayoutCompat audioRecorde;
    private LinearLayoutCompat llRecordWrap;
    private ScrollView svWrap;
    private LinearLayoutCompat llPlayMedia;
    private AppCompatImageView closeBtn;
    private MediaPlayer player = null;
    private AnimationDrawable mediaIconDrawable = null;
    private AppCompatImageView playAni;
    private LinearLayoutCompat llPlayVoiceBtn;
    /**
     * Parallel to categoryBeans: entry i holds the display names of
     * categoryBeans.get(i).getValue(), in the same order, for the single-choice picker.
     */
    private ArrayList<ArrayList<String>> option;
    private ArrayList<String> currentOption = null;
    private OptionsPickerView selectOptions;
    /**
     * Row last opened through showSelect; the picker callback, setMultiSelect and confirmLabel all
     * read the row at this index.
     */
    private int currentIndex = 0;
    private RecyclerView rcSelect;//已选择标签
    private List<CategorySelectBean> categoryBeans;
    private SkillsOptionsAdapter optionAdapter;
    /**
     * One dialog reused for every multi-select; it is created once in onCreate and its window is
     * rebuilt each time it is shown.
     */
    private AlertDialog DIALOG;
    private Window window;
    private RecyclerView selectRecyclerView;//技能标签
    private MultiSelectAdapter multiSelectAdapter;
    private HashSet<String> currentSelectArr = new HashSet<>();
    /**
     * Ids toggled in the open multi-select dialog; showMultiSelect seeds it from the row's
     * selected flags, setMultiSelect keeps toggles within two entries, and confirmLabel copies it
     * back to the row.
     */
    private HashSet<String> oldSelectArr = new HashSet<>();
    private String categoryId;
    /**
     * Stays "0" when the intent carries no skillsId, and is sent as "id" in the submit body.
     */
    private String skillsId = "0";
    /**
     * Picks the screen name passed to the waiting page after a successful submit.
     */
    private Boolean isToList = false;
    /**
     * Set only by a successful cover upload, so the default image shown by getCoverPic does not
     * satisfy the check in submit.
     */
    private String coverCurl = "";//封面
    private CertificationSkillsPhotoAdapter photoAdapter;
    private RecyclerView rcUpload;
    /**
     * Fixed-size list of three slots where "" marks an empty slot; set works on it, but add or
     * remove would throw UnsupportedOperationException.
     */
    private List<String> photoList = Arrays.asList("", "", "");
    private RoundedImageView rivCover;
    /**
     * Width-to-height ratio of the cover; a 1040 px wide view gets a height of 1040 / 1.76 = 590
     * px after truncation.
     */
    private final double proportion = 1.76;//封面比例

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // skillsId keeps its "0" default when the extra is absent; categoryId has no default and
        // is sent as-is to all three requests.
        if (intent.getStringExtra("skillsId") != null) {
            skillsId = intent.getStringExtra("skillsId");
        }
        categoryId = intent.getStringExtra("categoryId");
        isToList = intent.getBooleanExtra("isToList", false);
        setContentView(R.layout.delegate_certification_skills);
        // The dialog is created here so its window can be fetched once and configured later in
        // showMultiSelect.
        DIALOG = new AlertDialog.Builder(this).create();
        window = DIALOG.getWindow();
        // Views must be bound before the requests below, because their callbacks write into
        // rcSelect and rivCover.
        initView();
        // The picker must exist before any row tap reaches showPickView.
        initPickerView();
        gameCategorySelect();
        setAnimation();
        getCoverPic();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the reused dialog and releasing the player keeps neither alive past the
        // activity.
        if (DIALOG != null) {
            DIALOG.dismiss();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    private void initView() {
        audioRecorde = findViewById(R.id.ll_audio_recorder);
        llRecordWrap = findViewById(R.id.ll_record_wrap);
        tvTimer = findViewById(R.id.tv_media_timer);
        svWrap = findViewById(R.id.sv_wrap);
        closeBtn = findViewById(R.id.iv_remove_audio);
        llPlayMedia = findViewById(R.id.ll_play_media);
        llPlayVoiceBtn = findViewById(R.id.ll_play_voice_btn);
        playAni = findViewById(R.id.iv_media_animation);
        tvPlayTimer = findViewById(R.id.tv_media_play_timer);
        rcSelect = findViewById(R.id.rc_skill_select);
        rivCover = findViewById(R.id.iv_cer_cover);
        findViewById(R.id.tv_next_submit).setOnClickListener(this);
        rivCover.setOnClickListener(this);

        //设置图片宽高
        int twidth = CommonUtil.getScreenWidth() - DimenUtil.dip2px(this, 20);
        ViewGroup.LayoutParams layoutParams = rivCover.getLayoutParams();
        layoutParams.width = twidth;
        layoutParams.height = (int) (twidth / proportion);
        rivCover.setLayoutParams(layoutParams);


        TopBar topBar = findViewById(R.id.top_bar_cer_skill);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // The screen starts on the record panel, with the counter and path cleared.
        showMike();

        llPlayVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVoice();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeVoice();
            }
        });
    }

    /**
     * 移除音频
     */
    private void removeVoice() {
        // Stops the playing icon animation; showMike then clears the path and counter and brings
        // back the record panel.
        if (mediaIconDrawable != null) {
            mediaIconDrawable.stop();
            mediaIconDrawable = null;
        }
        filePath = "";
        showMike();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setAnimation() {
        ivMikeBtn = findViewById(R.id.iv_mike_btn);
        // Press-and-hold recording: recording starts on ACTION_DOWN and stops on ACTION_UP;
        // returning true consumes the whole gesture so the ACTION_UP arrives here.
        ivMikeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On release the ScrollView may intercept again, the mic icon returns to its idle
                // image, and stopRecord decides from the length whether to keep the clip.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    svWrap.requestDisallowInterceptTouchEvent(false);
                    mikeBtnDrawable.stop();
                    ivMikeBtn.setImageResource(R.mipmap.mike_stop);
                    stopRecord();
                    isStart = false;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // While the button is held, the ScrollView is kept from claiming the gesture,
                    // so a small vertical drift does not steal the touch and lose the ACTION_UP.
                    svWrap.requestDisallowInterceptTouchEvent(true);
                    if (!isStart) {
                        startRecord();
                        isStart = true;
                        ivMikeBtn.setImageResource(R.drawable.mike_animation);
                        mikeBtnDrawable = (AnimationDrawable) ivMikeBtn.getDrawable();
                        mikeBtnDrawable.start();
                    }
                }
                return true;
            }
        });
    }

    public void startRecord() {
        if (mr == null) {
            // The counter starts before the recorder is prepared; if prepare or start throws,
            // stopTime below cancels it again.
            countdown();
            // The file goes to a "sounds" folder on external storage under a fixed name, so each
            // recording overwrites the previous one.
            File recAudioFile = new File(Environment.getExternalStorageDirectory(), "sounds");
            if (!recAudioFile.exists()) {
                recAudioFile.mkdirs();
            }
            File file = new File(recAudioFile, "skills_voice" + ".aac");
            filePath = file.getPath();
            if (!file.exists()) {
                try {
                    file.createNewFile();//创建
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mr = new MediaRecorder();
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);//设置麦克风
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setOutputFile(file.getAbsolutePath());//输出文件
            // 50 * 1024 = 51200 bits per second for the AAC stream.
            mr.setAudioEncodingBitRate(50 * 1024);
            try {
                mr.prepare();
                mr.start();
            } catch (Exception e) {
                e.printStackTrace();
                mr.release();
                mr = null;
                stopTime();
            }
        }
    }

    public void stopRecord() {
        // The timer is cancelled first so timerLong is frozen before the length check.
        stopTime();
        // The first tick fires at once, so timerLong reaches 3 after about 2 seconds of holding;
        // anything shorter goes back to the mic panel with the path cleared.
        if (timerLong < 3) {
            showMike();
        } else {
            showPlay();
        }
        try {
            // stop can throw, for example when almost nothing was recorded; the catch branch then
            // releases the recorder and resets the counter text.
            if (mr != null) {
                mr.setOnErrorListener(null);
                mr.stop();
                mr.release();
                mr = null;
            }
        } catch (Exception e) {
            tvTimer.setText("0s");
            mr.release();
            mr = null;
            player = null;
        }
    }

    private void countdown() {
        // Each recording restarts the count from zero.
        timerLong = 0;
        tvTimer.setText("0s");
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer thread, so the increment and the text update are
                // posted to the UI thread, which is the only thread that touches timerLong and the
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerLong = timerLong + 1;
                        tvTimer.setText(timerLong + "s");
                        // At 15 ticks, about 14 seconds after the press since the first tick is
                        // immediate, recording stops by itself and the clip is kept because 15 is
                        // at least 3.
                        if (timerLong >= 15) {
                            stopRecord();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerLong = 15;
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopTime() {
        tvTimer.setText("0s");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showMike() {
        // Clearing both the counter and the path makes subVoice treat the form as having no audio.
        timerLong = 0;
        filePath = "";
        tvPlayTimer.setText(timerLong + "s");
        llRecordWrap.setVisibility(View.VISIBLE);
        llPlayMedia.setVisibility(View.GONE);
    }

    private void showPlay() {
        // The play panel shows the length that was reached, for example "8s".
        tvPlayTimer.setText(timerLong + "s");
        llRecordWrap.setVisibility(View.GONE);
        llPlayMedia.setVisibility(View.VISIBLE);
    }

    /**
     * 获取区服信息
     */
    private void gameCategorySelect() {
        // Fetches the category groups for categoryId; each element of "data" becomes a
        // CategorySelectBean holding its own list of CategoryBean choices.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("id", categoryId);
        RestClient.builder()
                .url("/api/skill/ano/info")
                .token(AppConf.getToken())
                .params(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            categoryBeans = JSON.parseArray(jsonArray.toJSONString(), CategorySelectBean.class);
                            // The adapter is bound first and the option names are built right
                            // after; both are needed before a row tap can open the picker.
                            gameCategoryAdapter();
                            setSelectOption();
                        }
                    }
                })
                .error(new IError() {
                    // Failures are ignored, so categoryBeans stays null and submit later asks the
                    // user to choose.
                    @Override
                    public void onError(String msg) {
                    }
                })
                .build()
                .get();
    }

    private void gameCategoryAdapter() {
        optionAdapter = new SkillsOptionsAdapter(R.layout.item_skills_option, categoryBeans);
        // Row taps go to onItemChildClick, which routes ll_skill_wrap clicks to showSelect.
        optionAdapter.setOnItemChildClickListener(this);
        rcSelect.setLayoutManager(new LinearLayoutManager(this));
        rcSelect.setAdapter(optionAdapter);
    }

    /**
     * 播放音频
     */
    private void playVoice() {
        try {
            // The player is created lazily, and the completion and catch paths null it, so each
            // playback after one finishes uses a fresh instance.
            if (player == null) {
                player = new MediaPlayer();
            }
            // A tap while audio is already playing is ignored rather than restarting playback.
            if (player.isPlaying()) {
                return;
            }
            playAni.setImageResource(R.drawable.animat_mediapaly);
            mediaIconDrawable = (AnimationDrawable) playAni.getDrawable();
            mediaIconDrawable.start();
            // Plays the local recording at filePath, not an uploaded copy.
            player.setDataSource(filePath);
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // A released MediaPlayer cannot be reused, so the field is nulled and the icon
                    // is reset to its idle image.
                    mediaPlayer.release();
                    player = null;
                    if (mediaIconDrawable != null) {
                        mediaIconDrawable.stop();
                    }
                    mediaIconDrawable = null;
                    playAni.setImageResource(R.mipmap.media_nomarl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or a prepare failure leaves the icon idle and the player released, so the
            // next tap starts clean.
            if (mediaIconDrawable != null) {
                mediaIconDrawable.stop();
                mediaIconDrawable = null;
            }
            playAni.setImageResource(R.mipmap.media_nomarl);
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * rcView点击事件 & 图片删除
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // One listener serves the option list, the multi-select grid and the photo slots; it
        // dispatches on the clicked view's id, and position is relative to whichever adapter sent
        // the event.
        int id = view.getId();
        if (id == R.id.item_skill_img) {
            setSmallImage(adapter, view, position);
        }
        if (id == R.id.item_skill_icon) {
            deleteSmallImage(adapter, view, position);
        }
        if (id == R.id.ll_skill_wrap) {
            showSelect(adapter, view, position);
        }

        if (id == R.id.tv_multi_text) {
            setMultiSelect(adapter, view, position);
        }
    }


    private void setSmallImage(BaseQuickAdapter adapter, View view, int position) {
        // An empty slot registers a crop callback tied to this slot's index and opens the camera;
        // a filled slot opens a full-screen preview.
        String imageurl = photoList.get(position);
        if (imageurl.isEmpty()) {
            CallbackManager.getInstance().addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
                @Override
                public void executeCallback(Uri uri) {
                    uploadImage(uri.getPath(), position);
                }
            });
            startCameraWithCheck();
        } else {
            showBigImage(new UserViewInfo(imageurl));
        }
    }

    private void deleteSmallImage(BaseQuickAdapter adapter, View view, int position) {
        new AlertDialog.Builder(this)
                .setMessage("确认删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the slot both in the list and in the adapter; no request is sent.
                        photoList.set(position, "");
                        photoAdapter.setData(position, "");
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Uploads the cropped file; on a success code the returned URL fills the same slot, and with
     * no error callback a failure leaves the slot as it was.
     */
    private void uploadImage(String path, int position) {
        RestClient.builder()
                .url("api/file/bc/uploadImage")
                .file(path)
                .loader(this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSONObject.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = object.getJSONObject("data");
                            String url = data.getString("url");
                            photoList.set(position, url);
                            photoAdapter.setData(position, url);
                        }
                    }
                })
                .build()
                .upload();
    }

    /**
     * Uploads the chosen cover, keeps the returned URL for submit, and shows it through Glide in
     * place of the default image.
     */
    private void fileUploadCover(String path) {
        RestClient.builder()
                .url("api/file/bc/uploadImage")
                .file(path)
                .loader(this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSONObject.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = object.getJSONObject("data");
                            coverCurl = data.getString("url");

                            GlideApp.with(CertificationSkills.this)
                                    .load(coverCurl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.placeholder)
                                    .error(R.mipmap.err)
                                    .dontAnimate()
                                    .centerCrop()
                                    .into(rivCover);
                        }
                    }
                })
                .build()
                .upload();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Starts the upload-then-submit chain.
        if (id == R.id.tv_next_submit) {
            subVoice();
        }
        if (id == R.id.iv_cer_cover) {
            CallbackManager.getInstance().addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
                @Override
                public void executeCallback(Uri uri) {
                    fileUploadCover(uri.getPath());
                }
            });
            // 800 by 454 is a ratio of about 1.762, matching proportion, so the cropped cover
            // fills the view without distortion.
            startCameraWithCheck(800, 454);
        }
    }

    private void showBigImage(UserViewInfo viewInfo) {
        // Previews a single image, starting at index 0, with a number indicator.
        GPreviewBuilder.from(this)
                .setSingleData(viewInfo)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }

    /**
     * 设置可选项
     */
    private void setSelectOption() {
        // Rebuilt from scratch on every fetch so that its indices line up with categoryBeans;
        // showPickView uses the same position for both lists.
        option = new ArrayList<>();
        for (CategorySelectBean type : categoryBeans) {
            List<CategoryBean> value = type.getValue();
            ArrayList<String> options = new ArrayList<>();
            for (CategoryBean categoryBean : value) {
                options.add(categoryBean.getName());
            }
            option.add(options);
        }
    }

    private void initPickerView() {
        //条件选择器
        selectOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                CategorySelectBean categorySelectBean = categoryBeans.get(currentIndex);
                List<CategoryBean> type = categorySelectBean.getValue();
                CategoryBean categoryBean = type.get(options1);
                categorySelectBean.setCurrentGame(categoryBean.getName());
                categorySelectBean.setCurrentId(categoryBean.getId());
                // The bean was mutated in place; setting it back and calling setData refreshes
                // that row's displayed choice.
                categoryBeans.set(currentIndex, categorySelectBean);
                optionAdapter.setData(currentIndex, categorySelectBean);
            }
        })
                .setTitleText("")
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false)
                .setOutSideColor(0)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
    }

    private void showSelect(BaseQuickAdapter adapter, View view, int position) {
        CategorySelectBean categorySelectBean = categoryBeans.get(position);
        // currentIndex is recorded before either picker opens, because their callbacks carry no
        // row index of their own.
        currentIndex = position;
        // A much value of 0 opens the single-choice picker; any other value opens the multi-select
        // dialog.
        if (categorySelectBean.getMuch().equals(0)) {
            showPickView(adapter, view, position);
        } else {
            showMultiSelect(adapter, view, position);
        }
    }

    private void showPickView(BaseQuickAdapter adapter, View view, int position) {
        // The picker title becomes the category name, and its items become that category's option
        // names.
        selectOptions.setTitleText(categoryBeans.get(position).getName());
        currentOption = option.get(position);
        selectOptions.setPicker(option.get(position));//一级选择器
        selectOptions.show();
    }

    private void setMultiSelect(BaseQuickAdapter adapter, View view, int position) {
        // The tapped cell is a DataTextView whose int data is 2 when unselected and is set to 1
        // when selected here; position indexes the value list of the row at currentIndex, which is
        // the list the grid adapter was built from.
        DataTextView dataTextView = (DataTextView) view;
        CategorySelectBean categorySelectBean = categoryBeans.get(currentIndex);
        List<CategoryBean> type = categorySelectBean.getValue();
        CategoryBean categoryBean = type.get(position);
        String gameId = categoryBean.getId();
        if (dataTextView.getDataInt() == 2) {
            // Adding is refused once two ids are held; for example, with {a, b} chosen, tapping c
            // only shows a toast.
            if (oldSelectArr.size() >= 2) {
                ToastUtil.showToast(this, "最多选择2个标签");
                return;
            }
            oldSelectArr.add(gameId);//选择
            dataTextView.setDataInt(1);
            dataTextView.setBackgroundResource(R.drawable.background_radius_org);
        } else {
            // Removing is refused while fewer than two ids are held, so with {a} chosen, tapping a
            // keeps it. Only the set and the cell change here; the beans' selected flags are
            // written in confirmLabel.
            if (oldSelectArr.size() < 2) {
                ToastUtil.showToast(this, "最少必须选择一个标签");
                return;
            }
            oldSelectArr.remove(gameId);//取消
            dataTextView.setDataInt(2);
            dataTextView.setBackgroundResource(R.drawable.border_order_radius_gray);
        }
    }

    private void cancelLabel() {
        // Nothing is written back; the next showMultiSelect reseeds the set from the beans, so
        // toggles made before cancelling are dropped.
        DIALOG.hide();
        clearSelect();
    }

    private void confirmLabel() {
        DIALOG.hide();
        // Every item's selected flag is rewritten from oldSelectArr, and the label is joined in
        // the set's iteration order, not the list's order.
        CategorySelectBean categorySelectBean = categoryBeans.get(currentIndex);
        List<CategoryBean> type = categorySelectBean.getValue();
        for (CategoryBean categoryBean : type) {
            categoryBean.setSelected(false);
        }
        String value = "";
        for (String id : oldSelectArr) {
            for (CategoryBean categoryBean : type) {
                if (categoryBean.getId().equals(id)) {
                    categoryBean.setSelected(true);
                    value += categoryBean.getName() + ",";
                }
            }
        }
        //设置标签
        if (value.indexOf(",") > 0) {
            categorySelectBean.setCurrentGame(value.substring(0, value.length() - 1));
        }
        optionAdapter.setData(currentIndex, categorySelectBean);
        clearSelect();
    }

    private void showMultiSelect(BaseQuickAdapter adapter, View view, int position) {
        // show must come first because the window's content can only be set once it is loaded, as
        // the existing note says.
        DIALOG.show();
        DIALOG.setCanceledOnTouchOutside(false);//不允许通过外部点击消失
        //需要在show之后，内容之前,因为show后会加载window
        window.setContentView(R.layout.alert_multi_select);
        window.setGravity(Gravity.BOTTOM);//显示在底部
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;//填满
        // Replaces all window flags with FLAG_DIM_BEHIND, dimming the screen behind the sheet at
        // half strength.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;//透明度
        window.setAttributes(layoutParams);

        window.findViewById(R.id.tv_close_wind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DIALOG.hide();
                cancelLabel();
            }
        });

        window.findViewById(R.id.lay_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLabel();
            }
        });

        CategorySelectBean categorySelectBean = categoryBeans.get(position);
        List<CategoryBean> type = categorySelectBean.getValue();
        //原本已选的获取
        oldSelectArr.clear();
        for (CategoryBean categoryBean : type) {
            if (categoryBean.isSelected()) {
                oldSelectArr.add(categoryBean.getId());
            }
        }
        AppCompatTextView tvTitle = window.findViewById(R.id.tv_multi_title_text);
        tvTitle.setText("选择擅长位置");
        // A new grid adapter is built on each open over the row's value list, and its cell taps
        // reach setMultiSelect through onItemChildClick.
        multiSelectAdapter = new MultiSelectAdapter(R.layout.item_multi_text, type);
        multiSelectAdapter.setOnItemChildClickListener(this);

        selectRecyclerView = window.findViewById(R.id.lay_item_list);
        // The choices are laid out in four columns.
        selectRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        selectRecyclerView.setAdapter(multiSelectAdapter);
    }

    private void clearSelect() {
        currentSelectArr.clear();
    }

    private void subVoice() {
        // Requires a kept recording; showMike resets both checked fields whenever a clip is
        // discarded or removed.
        if (filePath.equals("") || timerLong == 0) {
            ToastUtil.showToast(this, "音频不能为空");
            return;
        }

        // The audio is uploaded first, and submit runs only with the URL returned on success;
        // otherwise the server's message is shown.
        RestClient.builder()
                .url("api/file/bc/uploadAudio")
                .token(AppConf.getToken())
                .file(filePath)
                .loader(this)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String url = data.getString("url");
                            submit(url);
                        } else {
                            ToastUtil.showToast(CertificationSkills.this, jsonObject.getString("message"));
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        // The error text is parsed as JSON to extract its "message" field.
                        ToastUtil.showToast(CertificationSkills.this, JSON.parseObject(msg).getString("message"));
                    }
                })
                .build()
                .upload();
    }

    private void submit(String url) {
        // A returned URL shorter than 5 characters is treated as missing audio.
        if (url.isEmpty() || url.length() < 5) {
            ToastUtil.showToast(this, "音频没有录入");
            return;
        }
        // Only a cover uploaded by the user counts; the default image from getCoverPic leaves this
        // empty.
        if (coverCurl.isEmpty()) {
            ToastUtil.showToast(this, "封面图不能为空");
            return;
        }

        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        // Null when the category fetch failed or has not finished yet.
        if (categoryBeans == null) {
            ToastUtil.showToast(this, "请选择区服信息");
            return;
        }
        // error stays true only while every category has a value; any gap sets it to false and
        // blocks the post.
        Boolean error = true;
        for (CategorySelectBean categorySelectBean : categoryBeans) {
            // For multi-choice rows, value is the selected ids joined with commas, so ids 3 and 7
            // give "3,7"; the "" placeholder put first is replaced only when at least one id is
            // selected.
            if (categorySelectBean.getMuch().equals(1)) {
                HashMap<String, Object> item = new HashMap<>();
                List<CategoryBean> itemValue = categorySelectBean.getValue();
                item.put("id", categorySelectBean.getType());
                String value = "";
                item.put("value", value);
                for (CategoryBean categoryBean : itemValue) {
                    if (categoryBean.isSelected()) {
                        value += categoryBean.getId() + ",";
                    }
                }
                if (value.indexOf(",") > 0) {
                    item.put("value", value.substring(0, value.length() - 1));
                } else {
                    error = false;
                }
                data.add(item);
            } else {
                // For single-choice rows, value is the id chosen in the picker; null or empty
                // marks the row as incomplete.
                HashMap<String, Object> item = new HashMap<>();
                String value = categorySelectBean.getCurrentId();
                item.put("id", categorySelectBean.getType());
                item.put("value", value);
                data.add(item);
                if (value == null || value.isEmpty()) {
                    error = false;
                }
            }
        }


        if (!error) {
            ToastUtil.showToast(this, "还有未完善的技能信息");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("pic", coverCurl);
        params.put("serviceClass", categoryId);
        params.put("beans", data);
        params.put("id", skillsId);
        // voiceUrl packs the seconds and the URL together, for example "8," followed by the
        // uploaded URL.
        params.put("voiceUrl", timerLong + "," + url);
        RestClient.builder()
                .url("api/service/b/service")
                .token(AppConf.getToken())
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // On success the app opens the waiting page, telling it which screen to
                        // return to, and closes this form; the server message is shown whatever
                        // the code.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            //去申请等待审核
                            ARouter.getInstance()
                                    .build("/partner/wait")
                                    .withString("screen", isToList ? "ManagementSkillsList" : "HomeScreen")
                                    .navigation();
                            finish();
                        }
                        ToastUtil.showToast(CertificationSkills.this, jsonObject.getString("message"));
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(CertificationSkills.this, JSON.parseObject(msg).getString("message"));
                    }
                })
                .build()
                .post();

    }

    private void getCoverPic() {
        // Loads the server's default background image for the category into the cover view;
        // coverCurl is not set, so the user must still upload a cover of their own.
        RestClient.builder()
                .url("/api/service/b/back/img").
                token(AppConf.getToken())
                .params("id", categoryId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String backImg = data.getString("backImg");

                            // A Glide call that throws is only logged, and request errors are
                            // ignored, so the cover simply keeps its placeholder.
                            try {
                                GlideApp.with(CertificationSkills.this)
                                        .load(backImg)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.mipmap.placeholder)
                                        .error(R.mipmap.err)
                                        .dontAnimate()
                                        .centerCrop()
                                        .into(rivCover);
                            } catch (Exception e) {
                                LogUtils.e("背景图加载失败");
                            }
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
            }
        }).build().get();
    }
}
