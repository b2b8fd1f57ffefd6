/*
 * Lists a member's services, passed in through the "list" argument, in a RecyclerView. Each row
 * offers three actions: buy, open details, or play a voice sample. Buying needs a stored token;
 * without one the user is routed to login. The playback state is shared across fields: one
 * MediaPlayer, one Timer, and the playing row's icon and countdown label. reset() tears all of it
 * down before any new playback and when the fragment is destroyed, so only the most recently
 * started sample keeps playing. After the player is prepared, a countdown updates the row's label
 * once a second on the UI thread.
 */
package com.obnolor.module.member.pages.profile.fg;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.UserSkillsListAdapter;
import com.obnolor.module.member.entity.MemberProfileBean;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户技能展示
 */
public class UserProfileSkillsList extends BaseFragment {

    private RecyclerView rcGameList;
    private UserSkillsListAdapter adapter;
    private List<MemberProfileBean.ServiceBean> list;

    /**
     * Animation of the row that is currently playing. It is taken from that row's play icon.
     */
    private AnimationDrawable mediaIconDrawable = null; // 音频播放动画
    /**
     * Seconds still shown on the playing row's label. It is changed only on the UI thread.
     */
    private int countdownTime = 0; // 倒计时剩余秒数
    /**
     * Full length of the current sample. It is used to restore the label when playback stops or
     * the countdown ends.
     */
    private int audioTime = 0; // 音频语音时间

    private MediaPlayer mediaPlayer; // 语音播放
    private Timer timer;

    /**
     * This and playBtn point into the row that last started playback. reset() uses them to restore
     * that row.
     */
    private AppCompatTextView timerNumb; // 倒计时
    private AppCompatImageView playBtn; // 播放语音动画

    @Override
    protected int setLayout() {
        return R.layout.delegate_user_profile_skill_list;
    }

    @Override
    protected void initView() {
        rcGameList = fvbi(R.id.rc_game_list);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Unchecked cast: the argument must be a serializable list of ServiceBean under "list".
        // Row click positions index this list directly.
        list = (List<MemberProfileBean.ServiceBean>) bundle.getSerializable("list");
        // Defaults to false when the caller leaves it out. It is passed to the adapter.
        boolean hideBtn = bundle.getBoolean("hideBtn", false);

        adapter = new UserSkillsListAdapter(R.layout.item_user_profile_game, list, hideBtn);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() { //监听控件点击
            @Override
            public void onItemChildClick(BaseQuickAdapter adapters, View view, int position) {

                // 购买
                if (view.getId() == R.id.tv_link_order_btn) {

                    if (CommonUtil.isFastClick()) {
                        return;
                    }

                    // 判断用户登录
                    String token = AppConf.getToken();
                    // A null or empty token counts as not logged in.
                    if (token == null || token.isEmpty()) {
                        ARouter.getInstance().build("/member/login").navigation();
                        return;
                    }

                    // The position is used on list, so list and the adapter data must stay in the
                    // same order.
                    String skillId = list.get(position).getId();
                    ARouter.getInstance().build("/order/confirm")
                            .withString("serviceId", skillId)
                            .navigation();
                }

                // 查看详情
                if (view.getId() == R.id.ll_skill_detail_wrap) {
                    String skillId = list.get(position).getId();
                    ARouter.getInstance().build("/home/skill/detail")
                            .withString("serviceId", skillId)
                            .navigation();
                }

                // 播放音频
                if (view.getId() == R.id.rl_play_audio_wrap) {
                    // First the previous sample is stopped and its row restored. Then all rows are
                    // rebound from list, and only then does the clicked row start.
                    reset();
                    adapters.replaceData(list);
                    playAudio(adapters, view, position);
                }

            }
        });

        rcGameList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcGameList.setAdapter(adapter);

    }

    // 重置
    private void reset() {
        // playBtn is null until the first playback.
        if (playBtn != null) {
            playBtn.setImageResource(R.mipmap.audio_static);
        }

        if (mediaPlayer != null) {
            // Any IllegalStateException from stop() is swallowed so that release() still runs and
            // the field is cleared.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 尚未准备完成时无法停止，直接释放
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // timer is non-null only while a countdown is running. Cancelling it here puts the full
        // length back on the label. A countdown that already finished restored the label itself.
        if (timer != null) {
            timer.cancel();
            timer = null;
            countdownTime = audioTime;
            timerNumb.setText(audioTime + "”");
        }
    }

    // 播放当前语音
    private void playAudio(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the adapter's data, which was just replaced with list.
        MemberProfileBean.ServiceBean itemBean = (MemberProfileBean.ServiceBean) adapter.getData().get(position);

        // 重置倒计时
        countdownTime = itemBean.getVoiceUrl().getLength();
        // A length under 1 second plays nothing. The previous playback was already reset by the
        // click handler.
        if (countdownTime < 1) {
            return;
        }

        audioTime = countdownTime;
        // audioTime is set before this reset, so the label restored by any running countdown shows
        // the new length.
        reset();

        // view is the clicked play wrapper, so the icon and label are looked up inside that row
        // only.
        playBtn = view.findViewById(R.id.iv_play_btn);
        playBtn.setImageResource(R.drawable.animate_icon_play);
        // The cast assumes animate_icon_play is an animation-list drawable.
        mediaIconDrawable = (AnimationDrawable) playBtn.getDrawable();

        timerNumb = view.findViewById(R.id.tv_timer_numb);

        try {
            String audioUrl = itemBean.getVoiceUrl().getUrl();
            mediaIconDrawable.start();

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioUrl);
            // prepareAsync returns at once. Playback and the countdown start only in this
            // callback, once the URL is ready.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();

                // 播放完毕
                audioCountdown();
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                onAudioError();
                return true;
            });
            // On normal completion, reset() releases the player and restores the icon and label.
            mediaPlayer.setOnCompletionListener(mediaPlayer -> reset());
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            // Failures are logged, playback is reset and the user is told.
            LogUtils.e(e.getMessage());
            onAudioError();
        }
    }

    // 播放失败
    private void onAudioError() {
        reset();
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), "语音播放失败");
        }
    }

    /**
     * 倒计时
     */
    private void audioCountdown() {
        // The first tick runs with no delay and then once every 1000 ms. For a 5-second sample the
        // label shows 4, 3, 2, 1, 0; at 0 it goes back to 5 and the timer is cancelled.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so every change to the count and the label is
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    // UI thread
                    @Override
                    public void run() {
                        countdownTime--;
                        timerNumb.setText(countdownTime + "”");
                        if (countdownTime <= 0) {

                            // 回复默认音频长度秒数
                            timerNumb.setText(audioTime + "”");
                            // 停止计时
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        // reset() releases the player and cancels the timer, so audio and ticks stop along with
        // the fragment.
        super.onDestroy();
        // 重置语音播放
        reset();
    }
}
