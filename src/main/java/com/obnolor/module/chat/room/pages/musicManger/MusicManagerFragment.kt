/*
 * Drives a chat room's background music and sound-effect panel through AVChatManager audio mixing.
 * EventBus registration happens in onCreate. An AudioPathEventMsg, delivered on the main thread,
 * stores the song and starts mixing it. The play button then either stops the mix or restarts the
 * stored song's path. Sound effects come from a fixed list: checkFile fills it and copies the
 * assets into cacheDir/music, and preloadAudioList registers those files with the engine by index,
 * so it only has entries to preload once checkFile has run.
 */
package com.obnolor.module.chat.room.pages.musicManger

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.SeekBar

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.obnolor.corelibrary.delegates.BaseFragment
import com.obnolor.corelibrary.util.LogUtils
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.corelibrary.widget.MyMarqueenTextView
import com.obnolor.kt.baselibrary.common.ext.loadImage
import com.obnolor.kt.baselibrary.utils.file.copyAssetToFile
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.SoundEffectsListAdapter
import com.obnolor.module.chat.room.entities.SongEntity
import com.obnolor.module.chat.room.entities.SoundEffect
import com.obnolor.module.chat.room.event.AudioPathEventMsg
import com.obnolor.module.chat.room.event.ShowMusicListEventMsg

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicManagerFragment : BaseFragment() {
    /**
     * Becomes true only when startAudioMixing succeeds in playNextMusic; it is reset when mixing
     * is stopped or a new song event arrives.
     */
    private var isPlayer = false
    /**
     * These two flags make loadPreloadAudioList and loadFile run their work at most once per
     * fragment instance.
     */
    private var isLoadAudioList = false
    private var isloaded = false
    private var song: SongEntity? = null
    private val soundEffectsList = ArrayList<SoundEffect>()
    private lateinit var player: MediaPlayer
    /**
     * soundVolume is passed to every sound-effect playback; musicVolume is the mixing volume used
     * at start and is updated by the seek bar.
     */
    private var soundVolume: Float = 0.5f
    private var musicVolume: Float = 0.7f
    lateinit var playerBtn: AppCompatImageView
    lateinit var songListBtn: LinearLayoutCompat
    lateinit var seekBar: SeekBar
    lateinit var rcSoundList: RecyclerView

    override fun setLayout(): Int {
        return R.layout.chat_room_music
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                .register(this)
        }

        player = MediaPlayer()
    }

    /**
     * The flag is set before checkFile, so its own delayed retries still run while further
     * loadFile calls do nothing.
     */
    fun loadFile() {
        if (isloaded.not()) {
            isloaded = true
            checkFile()
        }
    }

    /**
     * Call after loadFile; otherwise soundEffectsList is empty and nothing is preloaded.
     */
    fun loadPreloadAudioList() {
        if (isLoadAudioList.not()) {
            isLoadAudioList = true
            preloadAudioList()
        }

    }

    override fun initView() {
        playerBtn = rootView.findViewById(R.id.image_music_player_btn)
        songListBtn = rootView.findViewById(R.id.ll_song_list_btn)
        seekBar = rootView.findViewById(R.id.seek_bar_volume)
        rcSoundList = rootView.findViewById(R.id.rc_sound_list)

        playerBtn.setOnClickListener {
            playerStarStop()
        }
        songListBtn.setOnClickListener {
            EventBus.getDefault()
                .post(ShowMusicListEventMsg.getInstance("选择音乐播放"))
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seek: SeekBar, process: Int, bool: Boolean) {
                // Progress is read as a percentage, e.g. 35 becomes 0.35, which applies to the
                // current mix and to the next startAudioMixing.
                musicVolume = process / 100f
                AVChatManager.getInstance().setAudioMixingSendVolume(musicVolume)
            }

            override fun onStartTrackingTouch(seek: SeekBar) {
            }

            override fun onStopTrackingTouch(seek: SeekBar) {
            }
        })
        rcSoundList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val soundEffectsListAdapter = SoundEffectsListAdapter(
            R.layout.chat_room_music_item, soundEffectsList
        )
        // The clicked entry's index identifies the effect the engine preloaded from the cached
        // file.
        soundEffectsListAdapter.setOnItemClickListener { adapter, view, position ->
            val soundEffect = adapter.data[position] as SoundEffect
            AVChatManager.getInstance()
                .playAudioEffect(
                    soundEffect.index, 1, true, soundVolume
                )
        }
        rcSoundList.adapter = soundEffectsListAdapter
    }

    private fun setSong(song: SongEntity) {
        this.song = song
        val name = song.song
        // Assumes the fragment's view exists, since view!! throws when it is null.
        view!!.findViewById<MyMarqueenTextView>(R.id.txt_room_name)
            .setText(name)
    }

    override fun initData() {
    }

    override fun onDestroy() {
        if (EventBus.getDefault()
                .isRegistered(this)
        ) {
            EventBus.getDefault()
                .unregister(this)
        }
        // The MediaPlayer created in onCreate is released here, after EventBus unregistration.
        player.release()
        super.onDestroy()
    }

    private fun playerStarStop() {
        // If nothing is playing, the stored song is restarted; with no song or a null path the
        // click does nothing.
        if (isPlayer) {
            isPlayer = false
            mContext.loadImage(R.mipmap.live_room_chat_music_play, playerBtn)
            AVChatManager.getInstance()
                .stopAudioMixing()
        } else {
            song?.run {
                path?.run {
                    playNextMusic(this)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playerAudio(eventMsg: AudioPathEventMsg) {
        val song = eventMsg.song
        LogUtils.e(eventMsg.message)
        setSong(song)
        // Forcing false sends playerStarStop into its start branch, so a new song always starts
        // even while another is mixing.
        isPlayer = false
        playerStarStop()
    }

    private fun playNextMusic(path: String) {
        // Any running mix is stopped before the next one starts.
        AVChatManager.getInstance()
            .stopAudioMixing()

        val musicGo = AVChatManager.getInstance()
            .startAudioMixing(
                path, true, false,
                0, musicVolume
            )
        // Only a successful start switches to the playing state and the stop icon; on failure
        // isPlayer keeps its value and a toast is shown.
        if (musicGo) {
            isPlayer = true
            GlideApp.with(mContext)
                .load(R.mipmap.live_room_chat_music_play_stop)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(playerBtn)
        } else {
            ToastUtil.showToast("播放下一首失败")
        }
    }

    private fun preloadAudioList() {
        // Paths are built as cacheDir/music/<asset name>, matching where checkFile copies each
        // file, e.g. index 101 loads from .../music/chat_room_sound1.mp3.
        val filesPath = mContext.cacheDir.absoluteFile
            .absolutePath
        for (soundEffect in soundEffectsList) {
            AVChatManager.getInstance()
                .preloadAudioEffect(
                    soundEffect.index, "$filesPath/music/${soundEffect.path}"
                )
        }

    }

    /**
     * 填充音效列表，并把音效文件从 assets 复制到缓存目录；上下文尚未就绪时一秒后重试
     */
    private fun checkFile() {
        // Clearing first keeps the delayed retry from adding the five entries twice.
        soundEffectsList.clear()
        soundEffectsList.add(SoundEffect(101, "大笑", "chat_room_sound1.mp3"))
        soundEffectsList.add(SoundEffect(102, "叮叮", "chat_room_sound2.mp3"))
        soundEffectsList.add(SoundEffect(103, "尴尬", "chat_room_sound3.mp3"))
        soundEffectsList.add(SoundEffect(104, "搞笑", "chat_room_sound4.mp3"))
        soundEffectsList.add(SoundEffect(105, "鼓掌", "chat_room_sound5.mp3"))
        // Without a context, the whole method is retried 1000 ms later on a Handler bound to the
        // current thread's looper.
        if (mContext == null) {
            val handler = Handler()
            handler.postDelayed({ checkFile() }, 1000.toLong())
            return
        }
        // Each asset is copied under its own file name into the music subfolder of the cache
        // directory.
        for (effect in soundEffectsList) {
            val name = effect.path
            mContext.copyAssetToFile(
                name, mContext.cacheDir.toString() + "/music", effect.path
            )
        }
    }
}
