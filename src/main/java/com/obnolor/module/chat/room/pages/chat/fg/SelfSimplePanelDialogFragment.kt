/*
 * Centred dialog that shows the current user's own panel. It holds an avatar, name, fan count and
 * a game list taken from the live_room_user_panel layout. The width is set in onStart to the
 * screen width minus a fixed 40dp margin with a transparent background. showPanel shows the dialog
 * only when it is not already attached. The room id travels in the fragment arguments set by
 * newInstance.
 */
package com.obnolor.module.chat.room.pages.chat.fg

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View

import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.EaseVoiceUser

class SelfSimplePanelDialogFragment : BaseDialogFragment() {
    private lateinit var gameList: RecyclerView
    private lateinit var userAvatar: RoundedImageView
    private lateinit var username: AppCompatTextView
    private lateinit var userFanse: AppCompatTextView

    override fun onStart() {
        super.onStart()
        val window = dialog.window!!
        val params = window.attributes
        // Example: if dip2px turns 40dp into 120 pixels on a 1080-pixel-wide screen, the dialog is
        // 960 pixels wide, leaving the margin split around it.
        params.width = DimenUtil.getScreenWidth() - DimenUtil.dip2px(context!!, 40.0f)
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The views are bound once per created view, from the root view that the base class inflated
     * from layoutId.
     */
    override fun initView(view: View?) {
        gameList = rootView!!.findViewById<RecyclerView>(R.id.live_room_panel_game_list)
        userAvatar = rootView!!.findViewById<RoundedImageView>(R.id.riv_user_panel_user_avatar)
        username = rootView!!.findViewById<AppCompatTextView>(R.id.riv_user_panel_user_name)
        userFanse = rootView!!.findViewById<AppCompatTextView>(R.id.riv_user_panel_user_fans)
    }

    override fun layoutId(): Int {
        return R.layout.live_room_user_panel
    }


    /**
     * The isAdded check keeps repeated calls from adding the same fragment twice.
     */
    fun showPanel(user: EaseVoiceUser, fragmentManager: FragmentManager) {
        if (isAdded) {
            return
        }
        show(fragmentManager, "查看自己的面板")
    }

    companion object {
        /**
         * The room id is stored in the arguments bundle, which the framework keeps when it
         * recreates the fragment.
         */
        fun newInstance(roomId: String): SelfSimplePanelDialogFragment {
            val instance = SelfSimplePanelDialogFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            instance.arguments = bundle
            return instance
        }
    }
}
