/*
 * A dialog fragment that lets the user edit a room's notice text and send it to the server.
 * showDialog must come first, because it fills the lateinit id and notice fields that initView
 * reads. initView fills the input, keeps a live character counter through a text watcher, and
 * wires the top bar so that right submits and left dismisses. submit checks a minimum length, then
 * sends the text under the "notice" key through roomExtEdit for the stored id.
 */
package com.obnolor.module.chat.room.pages.roomManager

import android.support.design.widget.TextInputEditText
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.view.TopBar
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl

class RoomSettingEditNotice : BaseDialogFragment() {

    private lateinit var id: String
    private lateinit var noticeText: String
    private lateinit var inputEdit: TextInputEditText
    private lateinit var textCount: AppCompatTextView

    /**
     * Built on first use, so a dialog that is closed without submitting never creates the service.
     */
    private val roomUserService: RoomUserService by lazy { RoomUserServiceImpl() }

    override fun layoutId(): Int {
        return R.layout.live_room_edit_notice
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        id: String,
        noticeText: String
    ) {
        // A call while the fragment is already attached returns early. The stored id and text stay
        // as they were, and the same fragment is not shown twice.
        if (this.isAdded) {
            return
        }
        this.id = id
        this.noticeText = noticeText
        this.show(fragmentManager, "RoomSettingEditNotice")
    }

    override fun initView(view: View?) {
        this.inputEdit = rootView.findViewById<TextInputEditText>(R.id.input_edit_text)
        this.textCount = rootView.findViewById<AppCompatTextView>(R.id.tv_text_count)
        // An existing notice is shown with its length against 1000; for example, 12 characters
        // gives "12/1000". An empty notice shows just "0".
        if (noticeText.isNotEmpty()) {
            inputEdit.setText(noticeText)
            textCount.text = noticeText.length.toString() + "/1000"
        } else {
            textCount.text = "0"
        }
        (rootView.findViewById<View>(R.id.top_bar_room_setting) as TopBar)
            .setOnTopbarClickListenter(object : TopBar.topbarClickLinstener {
                override fun rightClick() {
                    submit()
                }

                override fun leftClick() {
                    dismiss()
                }

            })

        // setText above runs before this watcher is attached, so the prefilled text does not fire
        // it. From then on every edit refreshes the counter.
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                changeText(s, start, before, count)
            }
        })
    }

    private fun changeText(s: CharSequence, start: Int, before: Int, count: Int) {
        // Reads the full field length instead of using the change arguments, so a typed, pasted,
        // deleted or replaced span all give the current total.
        textCount.text = inputEdit.text?.length.toString() + "/1000"
    }

    private fun submit() {
        val noticeEdited = inputEdit.text!!.toString()
        // Anything shorter than five characters, empty included, stops here with a toast and sends
        // no request. For example, "abcd" (4) is rejected and "abcde" (5) passes.
        if (noticeEdited.isEmpty() || noticeEdited.length < 5) {
            ToastUtil.showToast(AppConf.getApplication(), "欢迎语太短")
            return
        }
        val map = mapOf("notice" to noticeEdited)
        // The dialog closes only in onSuccess. On error it stays open with the typed text, so the
        // user can retry.
        execute(roomUserService.roomExtEdit(map, id), object : BaseObserver<String?>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                ToastUtil.showToast(AppConf.getApplication(), msg)
                // Allowing state loss lets the close go through even if the response arrives after
                // the host has saved its state.
                dismissAllowingStateLoss()
            }

            override fun onErr(code: Int?, message: String?) {
                message?.let { ToastUtil.showToast(it) }
            }

        })
    }
}
