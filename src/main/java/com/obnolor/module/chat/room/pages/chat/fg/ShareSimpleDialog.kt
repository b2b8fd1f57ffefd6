/*
 * Bottom sheet of sharing and report actions shown as a full-width dialog pinned to the bottom of
 * the screen. initView wires the cancel button and four action rows, each to its own method. Each
 * of those methods shows the same toast message and then dismisses the dialog. newInstance puts
 * the room id into the fragment arguments.
 */
package com.obnolor.module.chat.room.pages.chat.fg

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R

class  ShareSimpleDialog : BaseDialogFragment() {
    override fun layoutId(): Int {
        return R.layout.live_room_share_menus
    }



    /**
     * The window is widened to the full screen width, given a transparent background and anchored
     * to the bottom, so the menu layout sits at the screen edge.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog.window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
    }

    override fun initView(view: View?) {
        // dismissAllowingStateLoss is used here and in each action, so closing does not throw if
        // the activity has already saved its state.
        rootView!!.findViewById<View>(R.id.tv_cancel).setOnClickListener({
            dismissAllowingStateLoss()
        })
        (rootView!!.findViewById<View>(R.id.ll_share_wx_wrap) as View).setOnClickListener({
            shareWx()
        })
        (rootView!!.findViewById<View>(R.id.ll_share_circle_wrap) as View).setOnClickListener({
            share()
        })
        (rootView!!.findViewById<View>(R.id.ll_share_copy_wrap) as View).setOnClickListener({
            copy()
        })
        (rootView!!.findViewById<View>(R.id.ll_report_btn_wrap) as View).setOnClickListener({
            report()
        })
    }

    /**
     * Each of the four actions shows the toast first and then closes the sheet.
     */
    fun shareWx(){
        ToastUtil.showToast("分享功能暂不开通")
        dismissAllowingStateLoss()
    }
    fun share(){
        ToastUtil.showToast("分享功能暂不开通")
        dismissAllowingStateLoss()
    }
    fun copy(){
        ToastUtil.showToast("分享功能暂不开通")
        dismissAllowingStateLoss()
    }
    fun report(){
        ToastUtil.showToast("分享功能暂不开通")
        dismissAllowingStateLoss()
    }

    companion object {

        /**
         * The room id is kept in the arguments bundle, which survives fragment recreation.
         */
        fun newInstance(roomId: String): ShareSimpleDialog {
            val fragment = ShareSimpleDialog()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
