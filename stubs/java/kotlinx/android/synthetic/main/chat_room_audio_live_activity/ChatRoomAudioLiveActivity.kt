/*
 * Stand-in for the accessors the Kotlin Android Extensions plugin generates from layout
 * chat_room_audio_live_activity (the plugin is not used here): one property per id AudioLiveActivity uses.
 */
package kotlinx.android.synthetic.main.chat_room_audio_live_activity

import android.app.Activity
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.RelativeLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.kt.baselibrary.widgets.WaveView
import com.opensource.svgaplayer.SVGAImageView
import com.obnolor.module.chat.room.R

/**
 * Each access calls findViewById again, and a missing id gives null. The plugin's accessors for an
 * Activity keep each found view in a per-activity cache, so repeated reads here cost more than
 * they would with the plugin.
 */
val Activity.fl_root_wrap: FrameLayout get() = findViewById(R.id.fl_root_wrap)
val Activity.chatRoomBackground: AppCompatImageView get() = findViewById(R.id.chatRoomBackground)
val Activity.host_wave_view: WaveView get() = findViewById(R.id.host_wave_view)
val Activity.iv_liver_avatar: RoundedImageView get() = findViewById(R.id.iv_liver_avatar)
val Activity.iv_liver_avatar_theme: AppCompatImageView get() = findViewById(R.id.iv_liver_avatar_theme)
val Activity.tv_chat_room_name: AppCompatTextView get() = findViewById(R.id.tv_chat_room_name)
val Activity.txt_account: AppCompatTextView get() = findViewById(R.id.txt_account)
val Activity.tv_online_numb: AppCompatTextView get() = findViewById(R.id.tv_online_numb)
val Activity.tv_follow_count: AppCompatTextView get() = findViewById(R.id.tv_follow_count)
val Activity.tv_owner_name: AppCompatTextView get() = findViewById(R.id.tv_owner_name)
val Activity.riv_room_collect: RoundedImageView get() = findViewById(R.id.riv_room_collect)
val Activity.iv_live_room_edit: AppCompatImageView get() = findViewById(R.id.iv_live_room_edit)
val Activity.riv_room_refresh: AppCompatImageView get() = findViewById(R.id.riv_room_refresh)
val Activity.tv_room_share: AppCompatTextView get() = findViewById(R.id.tv_room_share)
val Activity.tv_exit_room: AppCompatTextView get() = findViewById(R.id.tv_exit_room)
val Activity.tv_room_notice: AppCompatTextView get() = findViewById(R.id.tv_room_notice)
val Activity.tv_broadcast_text: AppCompatTextView get() = findViewById(R.id.tv_broadcast_text)
val Activity.hotRankWrap: LinearLayoutCompat get() = findViewById(R.id.hotRankWrap)
val Activity.rc_container_member: RecyclerView get() = findViewById(R.id.rc_container_member)
val Activity.speaker_sound_effect: GridLayout get() = findViewById(R.id.speaker_sound_effect)
val Activity.ll_persistence_wrap: LinearLayoutCompat get() = findViewById(R.id.ll_persistence_wrap)
val Activity.rc_persistence_list: RecyclerView get() = findViewById(R.id.rc_persistence_list)
val Activity.rl_manager_seat: RelativeLayout get() = findViewById(R.id.rl_manager_seat)
val Activity.tv_seat_wait_count: AppCompatTextView get() = findViewById(R.id.tv_seat_wait_count)
val Activity.tv_place_send_order: AppCompatTextView get() = findViewById(R.id.tv_place_send_order)
val Activity.tv_place_order: AppCompatTextView get() = findViewById(R.id.tv_place_order)
val Activity.tv_pick_order: AppCompatTextView get() = findViewById(R.id.tv_pick_order)
val Activity.sendOrderTimeWrap: LinearLayoutCompat get() = findViewById(R.id.sendOrderTimeWrap)
val Activity.orderCountDownTime: AppCompatTextView get() = findViewById(R.id.orderCountDownTime)
val Activity.rcy_chat_message_list: RecyclerView get() = findViewById(R.id.rcy_chat_message_list)
val Activity.fl_room_music_manager: FrameLayout get() = findViewById(R.id.fl_room_music_manager)
val Activity.tv_send_text: AppCompatTextView get() = findViewById(R.id.tv_send_text)
val Activity.ll_send_talk_btn: LinearLayoutCompat get() = findViewById(R.id.ll_send_talk_btn)
val Activity.tv_send_talk_btn: AppCompatImageView get() = findViewById(R.id.tv_send_talk_btn)
val Activity.tv_seat_leave: AppCompatTextView get() = findViewById(R.id.tv_seat_leave)
val Activity.tv_room_chat_music_manager: AppCompatTextView get() = findViewById(R.id.tv_room_chat_music_manager)
val Activity.tv_room_chat_gift: AppCompatTextView get() = findViewById(R.id.tv_room_chat_gift)
val Activity.freeGiftWrap: RelativeLayout get() = findViewById(R.id.freeGiftWrap)
val Activity.chatRoomFreeGiftIcon: AppCompatImageView get() = findViewById(R.id.chatRoomFreeGiftIcon)
val Activity.chatRoomfreeGiftTips: AppCompatTextView get() = findViewById(R.id.chatRoomfreeGiftTips)
val Activity.chatRoomCountDownTime: AppCompatTextView get() = findViewById(R.id.chatRoomCountDownTime)
val Activity.edit_send_message: FrameLayout get() = findViewById(R.id.edit_send_message)
val Activity.keyboard_mask: View get() = findViewById(R.id.keyboard_mask)
val Activity.edt_chat_room_input_text: AppCompatEditText get() = findViewById(R.id.edt_chat_room_input_text)
val Activity.tv_send_message_btn: AppCompatTextView get() = findViewById(R.id.tv_send_message_btn)
val Activity.chatRoomGiftImg: SVGAImageView get() = findViewById(R.id.chatRoomGiftImg)
val Activity.chat_room_loading_mask: FrameLayout get() = findViewById(R.id.chat_room_loading_mask)
