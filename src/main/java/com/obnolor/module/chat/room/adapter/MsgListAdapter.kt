/*
 * Renders each chat-room message as one list row by clearing a container in the row and inflating
 * a new sub-layout chosen by the message type. Plain chat messages get a name, content and an
 * optional role badge. Moderation, mic and keep notices use a name-plus-content layout that names
 * the target user. Welcome, order, mic-state and board notices use a single-text notice layout.
 * Gift messages show an icon, the sender, the receiver and a name-times-count label. A type that
 * matches no branch leaves the row empty and hidden.
 */
package com.obnolor.module.chat.room.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.View

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.constant.ChatMessageType
import com.obnolor.module.chat.room.emnus.VoiceConstant
import com.obnolor.module.chat.room.entities.ChatRoomMessageExt

class MsgListAdapter (layoutResId:Int,data: List<ChatRoomMessageExt>?) : BaseQuickAdapter<ChatRoomMessageExt, BaseViewHolder>(layoutResId, data) {

    /**
     * Runs for each bound row. The container is rebuilt from scratch every time, so nothing from
     * an earlier message survives in a reused holder, at the cost of one inflation per bind.
     */
    override fun convert(helper: BaseViewHolder, message: ChatRoomMessageExt) {
        // A message with a null type throws here, so every message in the list must carry a type.
        val msgType = message.type!!
        val item = helper.getView(R.id.ll_message_list_item) as LinearLayoutCompat
        // The reset must come before the branches. Each branch only adds a view, so without it a
        // recycled row would stack the old message's view with the new one, and an unmatched type
        // would keep showing old content.
        item.removeAllViews()
        item.visibility  = View.GONE

        // Chat rows label the sender (nickname), while the name-notice branches below label the
        // target user.
        if(msgType == ChatMessageType.CHAT){
            val content = message.content
            val name = message.nickname
            val view = View.inflate(mContext,R.layout.chat_room_chat_row_msg,null)
            val roleIcon = view.findViewById<AppCompatImageView>(R.id.iv_role_icon)
            val role = message.role
            // The role code picks the badge: the creator code loads one image, the admin code
            // loads another, and any other value hides the badge.
            if(role == VoiceConstant.RoomRoleType.CREATOR.code){
                roleIcon.visibility = View.VISIBLE
                GlideApp.with(mContext)
                    .load(R.mipmap.live_room_admin)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(roleIcon)
            }else if(role == VoiceConstant.RoomRoleType.ADMIN.code){
                roleIcon.visibility = View.VISIBLE
                GlideApp.with(mContext)
                    .load(R.mipmap.live_room_guan)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(roleIcon)
            }else{
                roleIcon.visibility = View.GONE
            }
            val tvName = view.findViewById<AppCompatTextView>(R.id.tv_chat_name)
            val tvContent = view.findViewById<AppCompatTextView>(R.id.tv_chat_content)
            tvName.text = name
            tvContent.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        }else if (msgType == ChatMessageType.FORBIDDEN_WORDS
                ||msgType== ChatMessageType.UN_FORBIDDEN_WORDS
                ||msgType== ChatMessageType.AUTO_OFF_MIC
                ||msgType == ChatMessageType.ON_MIC
                ||msgType ==ChatMessageType.OFF_MIC){
            val content = message.content
            // The name slot takes toNickname, the user the action was applied to, and the content
            // goes beside it unchanged.
            val name = message.toNickname
            val view = View.inflate(mContext,R.layout.chat_room_chat_name_notice,null)
            val tvName = view.findViewById<AppCompatTextView>(R.id.tv_chat_name)
            val tvContent = view.findViewById<AppCompatTextView>(R.id.tv_chat_content)

            tvName.text = name
            tvContent.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        } else if(msgType == ChatMessageType.WELCOME_MESSAGE){
            val content = message.content
            val view = View.inflate(mContext,R.layout.chat_room_chat_row_notice,null)
            val tvNotice = view.findViewById<AppCompatTextView>(R.id.tv_chat_notice_text)
            tvNotice.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        }
        else if (msgType == ChatMessageType.BEGIN_SEND_ORDER){
            val content = message.content
            val view = View.inflate(mContext,R.layout.chat_room_chat_row_notice,null)
            val tvNotice = view.findViewById<AppCompatTextView>(R.id.tv_chat_notice_text)
            tvNotice.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        }else if (msgType == ChatMessageType.BEGIN_SEND_ORDER){

            val content = message.content
            val view = View.inflate(mContext,R.layout.chat_room_chat_row_notice,null)
            val tvNotice = view.findViewById<AppCompatTextView>(R.id.tv_chat_notice_text)
            tvNotice.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        }else if(msgType == ChatMessageType.USER_KEEP
                ||msgType == ChatMessageType.USER_UN_KEEP ){
            val content = message.content
            val name = message.toNickname
            val view = View.inflate(mContext,R.layout.chat_room_chat_name_notice,null)
            val tvName = view.findViewById<AppCompatTextView>(R.id.tv_chat_name)
            val tvContent = view.findViewById<AppCompatTextView>(R.id.tv_chat_content)

            tvName.text = name
            tvContent.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        }else if(msgType==ChatMessageType.CLOSE_MIC
                ||msgType==ChatMessageType.OPEN_MIC
                ||msgType==ChatMessageType.LOCK_MIC
                ||msgType==ChatMessageType.UNLOCK_MIC ){
            val content = message.content
            val view = View.inflate(mContext,R.layout.chat_room_chat_row_notice,null)
            val tvNotice = view.findViewById<AppCompatTextView>(R.id.tv_chat_notice_text)
            tvNotice.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        }else if(msgType == ChatMessageType.REWORD_GIFT){
            val view = View.inflate(mContext,R.layout.chat_room_gift_notice,null)
            val giftIcon = view.findViewById<AppCompatImageView>(R.id.gift_icon)
            GlideApp.with(mContext)
                .load(message.giftIconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(giftIcon)
            val name = view.findViewById<AppCompatTextView>(R.id.tv_chat_name)
            name.text = message.nickname
            val toName = view.findViewById<AppCompatTextView>(R.id.tv_chat_to_name)
            toName.text = message.toNickname

            val giftName = view.findViewById<AppCompatTextView>(R.id.tv_chat_gift_numb)
            // Name and count are joined with a literal x and no spaces, so a gift named Rose with
            // count 3 shows as Rosex3.
            giftName.text = "${message.giftName}x${message.giftNum}"
            item.visibility = View.VISIBLE
            item.addView(view)
        }else if (msgType == ChatMessageType.USER_FORBIDDEN) {
            val content = message.content
            val name = message.toNickname
            val view = View.inflate(mContext,R.layout.chat_room_chat_name_notice,null)
            val tvName = view.findViewById<AppCompatTextView>(R.id.tv_chat_name)
            val tvContent = view.findViewById<AppCompatTextView>(R.id.tv_chat_content)

            tvName.text = name
            tvContent.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        }else if (msgType == ChatMessageType.CLEAR_SCREEN
                ||msgType == ChatMessageType.CLOSE_CHAT_BOARD
                ||msgType == ChatMessageType.OPEN_CHAT_BOARD) {
            val content = message.content
            val view = View.inflate(mContext,R.layout.chat_room_chat_row_notice,null)
            val tvNotice = view.findViewById<AppCompatTextView>(R.id.tv_chat_notice_text)
            tvNotice.text = content
            item.visibility = View.VISIBLE
            item.addView(view)
        }

    }

}
