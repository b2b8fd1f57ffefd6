/*
 * Lets the user edit a skill's text description and an optional short voice clip, then saves both
 * to the server. The launching intent supplies the skill id, an existing voice url, the
 * description and that voice's length, and the screen opens on either the record panel or the
 * playback panel. Holding the mike button records to a fixed file while a one-second timer counts
 * up. Releasing the button, or reaching 15 seconds, ends the take, and takes that count under 3
 * are dropped. Confirm either submits the text alone or first uploads the take and then submits it
 * with "seconds,url". The fields timerLong and filePath are shared by recording, playback and
 * submit, and showMike resets both.
 */
package com.obnolor.module.partner.pages.manager.pop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/partner/skill/voice")
public class SkillsUserInfoEdit extends BaseActivity {

    private EditText edit;
    private LinearLayoutCompat audioRecorde, llPlayVoiceBtn, llRecordWrap, llPlayMedia;
    private AppCompatImageView closeBtn, playAni;
    private AppCompatTextView tvTimer, tvPlayTimer;

    private String skillId;
    /**
     * oldVoice is the voice url from the intent and is cleared by removeVoice. filePath is the
     * local take and is empty whenever there is no usable take.
     */
    private String oldVoice = "", description = "", filePath = "";

    /**
     * Guards against a second ACTION_DOWN starting another recording while one is running.
     */
    private boolean isStart = false;
    private MediaRecorder mediaRecorder = null;
    /**
     * Seconds counted for the current take, or the length passed in for the existing voice. It is
     * shown on the playback panel and becomes the prefix of voiceUrl on submit.
     */
    private int timerLong = 0;
    private Timer timer;
    /**
     * Only compared in onActivityResult.
     */
    private static final int REQUEST_RECORD_AUDIO = 0;
    private AnimationDrawable mikeBtnDrawable;
    private MediaPlayer player = null;
    private AnimationDrawable mediaIconDrawable = null;

    private AppCompatImageButton ivMikeBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_skills_info_edit);
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so oldVoice and description can be null
        // here, which is why later checks test oldVoice for null.
        skillId = intent.getStringExtra("id");
        oldVoice = intent.getStringExtra("url");
        description = intent.getStringExtra("description");
        timerLong = intent.getIntExtra("timer", 0);
        final TopBar topBar = findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // Must run after the extras are read, because setView picks a panel from oldVoice and
        // showPlay displays timerLong.
        setView();
        setAnimation();
    }

    private void setView() {
        edit = findViewById(R.id.tv_common_edit_ipt);
        audioRecorde = findViewById(R.id.ll_audio_recorder);
        closeBtn = findViewById(R.id.iv_remove_audio);
        tvTimer = findViewById(R.id.tv_media_timer);
        tvPlayTimer = findViewById(R.id.tv_media_play_timer);
        llPlayVoiceBtn = findViewById(R.id.ll_play_voice_btn);
        playAni = findViewById(R.id.iv_media_animation);

        llRecordWrap = findViewById(R.id.ll_record_wrap);
        llPlayMedia = findViewById(R.id.ll_play_media);

        // A non-empty passed-in url opens playback with the passed-in length; otherwise showMike
        // zeroes timerLong.
        if (oldVoice != null && !oldVoice.equals("")) {
            showPlay();
        } else {
            showMike();
        }
        edit.setText(description);

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已有音频且未重新录制时直接提交，否则先上传音频
                if (oldVoice != null && oldVoice.length() > 5 && filePath.isEmpty()) {
                    submit("");
                } else {
                    // A fresh take makes filePath non-empty, so the upload path runs even when an
                    // old url exists.
                    subVoice();
                }
            }
        });

        llPlayVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the new take if there is one, otherwise the passed-in url.
                playVoice(filePath.equals("") ? oldVoice : filePath);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeVoice();
            }
        });
    }

    /**
     * Stops the playback icon animation, then returns to the record view and forgets the local
     * take and the voice passed in.
     */
    private void removeVoice() {
        // playVoice ignores taps while mediaIconDrawable is non-null, so clearing it lets the next
        // tap start playback again.
        if (mediaIconDrawable != null) {
            mediaIconDrawable.stop();
            mediaIconDrawable = null;
        }
        oldVoice = "";
        showMike();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setAnimation() {
        ivMikeBtn = findViewById(R.id.iv_mike_btn);

        ivMikeBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every release stops recording, even after the 15-second limit already ended the
                // take; stopRecord then finds mediaRecorder null and only refreshes the panel.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mikeBtnDrawable.stop();
                    ivMikeBtn.setImageResource(R.mipmap.mike_stop);
                    stopRecord();
                    isStart = false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isStart) {
                        startRecord();
                        isStart = true;
                        ivMikeBtn.setImageResource(R.drawable.mike_animation);
                        mikeBtnDrawable = (AnimationDrawable) ivMikeBtn.getDrawable();
                        mikeBtnDrawable.start();
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    public void startRecord() {
        // Only one recorder exists at a time; while one is active this call does nothing.
        if (mediaRecorder == null) {
            // Starts counting before the recorder is set up; the first tick fires at once, so
            // timerLong reads 1 almost immediately.
            countdown();
            File audioDir = new File(Environment.getExternalStorageDirectory(), "sounds");
            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }
            // Every take overwrites the same file in the "sounds" folder of external storage.
            File outFile = new File(audioDir, "skills_voice.aac");
            filePath = outFile.getPath();
            if (!outFile.exists()) {
                try {
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: the source, then the output format, then the
            // encoder and output file, then prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(outFile.getAbsolutePath());
            // 50 * 1024 gives 51200 bits per second.
            mediaRecorder.setAudioEncodingBitRate(50 * 1024);
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                stopTime();
                mediaRecorder.release();
                mediaRecorder = null;
                timerLong = 0;
            }
        }
    }

    public void stopRecord() {
        // The counter is frozen first, and the panel is then chosen from timerLong. The first tick
        // lands at time 0, so a release just before the third tick, about 2 seconds in, leaves 2
        // and discards the take; a later release leaves 3 or more and keeps it.
        stopTime();
        if (timerLong < 3) {
            showMike();
        } else {
            showPlay();
        }
        try {
            if (mediaRecorder != null) {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // such as right after start; the catch below still releases the recorder.
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            tvTimer.setText("0s");
            mediaRecorder.release();
            mediaRecorder = null;
            player = null;
        }
    }

    /**
     * url is either a local file path or a remote url; setDataSource accepts both.
     */
    private void playVoice(String url) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            // A tap while the sound prepares or plays is ignored, so it is not restarted.
            if (player.isPlaying() || mediaIconDrawable != null) {
                return;
            }
            playAni.setImageResource(R.drawable.animat_mediapaly);
            mediaIconDrawable = (AnimationDrawable) playAni.getDrawable();
            mediaIconDrawable.start();
            player.setDataSource(url);
            // The voice may be remote: prepareAsync() returns at once and playback starts when ready.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
            // Releases the player and resets the icon when playback ends, so the next tap builds a
            // fresh player.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    player = null;
                    if (mediaIconDrawable != null) {
                        mediaIconDrawable.stop();
                    }
                    mediaIconDrawable = null;
                    playAni.setImageResource(R.mipmap.media_nomarl);
                }
            });
        } catch (Exception e) {
            // Any failure in setup, such as setDataSource throwing, restores the idle icon and
            // drops the player.
            e.printStackTrace();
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

    @Override
    protected void onDestroy() {
        // Frees the playback player when the screen closes.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    // 上传音频
    private void subVoice() {
        // Uploading needs both a local take and a non-zero length; otherwise a message is shown.
        if (!filePath.equals("") && timerLong != 0) {
            // Sends the file at filePath with the app token; the reply JSON carries code, message
            // and data.url.
            RestClient.builder()
                    .url("api/file/bc/uploadAudio")
                    .token(AppConf.getToken())
                    .file(filePath)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            // Only a success code leads to submit; other codes and network errors
                            // show a message.
                            if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                // The uploaded file's url goes to submit, so the voice is saved
                                // with the description.
                                String url = jsonObject.getJSONObject("data").getString("url");
                                submit(url);
                            } else {
                                ToastUtil.showToast(SkillsUserInfoEdit.this, jsonObject.getString("message"));
                            }
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(String msg) {
                            // The error body is parsed as JSON and its message field is shown.
                            ToastUtil.showToast(SkillsUserInfoEdit.this, JSON.parseObject(msg).getString("message"));
                        }
                    })
                    .build()
                    .upload();
        } else {
            ToastUtil.showToast(this, "音频不能为空");
        }
    }

    // 提交技能信息介绍
    private void submit(String url) {
        // The description must be 1 to 50 characters; otherwise a message is shown and no request
        // is sent.
        String title = edit.getText().toString();
        if (title.length() < 1 || title.length() > 50) {
            ToastUtil.showToast(this, "请输入1~30字的技能信息介绍");
            return;
        }
        HashMap raw = new HashMap<>();
        raw.put("id", skillId);
        raw.put("description", title);
        // An empty url means the existing voice is kept, so voiceUrl is left out. For example, a
        // 12-second take uploaded to url U gives voiceUrl "12,U".
        if (!url.equals("")) {
            raw.put("voiceUrl", timerLong + "," + url);
        }
        // Sends the fields as a raw body with an HTTP PUT.
        RestClient.builder()
                .url("api/service/b/person/info")
                .token(AppConf.getToken())
                .raw(raw)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        ToastUtil.showToast(SkillsUserInfoEdit.this, jsonObject.getString("message"));
                        // The server message is shown either way, and the screen closes only on
                        // the success code.
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            finish();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(SkillsUserInfoEdit.this, JSON.parseObject(msg).getString("message"));
                    }
                })
                .build()
                .put();
    }

    /**
     * The TimerTask runs on the Timer's thread and posts each tick to the main thread, so
     * timerLong and the views change only there. At the 15th tick, about 14 seconds in, stopRecord
     * ends the take and shows playback.
     */
    private void countdown() {
        timerLong = 0;
        tvTimer.setText(timerLong + "s");
        timer = new Timer();
        TimerTask task = new TimerTask() {                          //要实现每隔一秒需要处理的业务逻辑，可继承TimerTask类来实现。
            public void run() {
                // 回调到主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerLong++;
                        tvTimer.setText(timerLong + "s");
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
        // No initial delay, then one tick every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Resets only the shown counter; timerLong is kept for stopRecord to read.
     */
    private void stopTime() {
        tvTimer.setText("0s");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Clears the take state and shows the record panel; used for a short take, a removed voice, or
     * no passed-in voice.
     */
    private void showMike() {
        timerLong = 0;
        filePath = "";
        tvPlayTimer.setText(timerLong + "s");
        llRecordWrap.setVisibility(View.VISIBLE);
        llPlayMedia.setVisibility(View.GONE);
    }

    /**
     * Shows timerLong as the voice length on the playback panel.
     */
    private void showPlay() {
        tvPlayTimer.setText(timerLong + "s");
        llRecordWrap.setVisibility(View.GONE);
        llPlayMedia.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only shows a message for request code 0; no other state changes.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            if (resultCode == RESULT_OK) {
                ToastUtil.showToast(this, "Audio recorded successfully!");
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtil.showToast(this, "Audio was not recorded");
            }
        }
    }
}
