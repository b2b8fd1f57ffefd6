/*
 * A dialog fragment for editing a room's welcome text, capped at 200 characters. showDialog stores
 * the room id and current text in lateinit fields, and initView needs them to be set first.
 * initView prefills the input, keeps a live counter in step with edits, and wires the top bar
 * buttons to submit or close. submit enforces a five-character minimum and sends the text under
 * the "welcome" key through roomExtEdit, closing the dialog only when the request succeeds.
 */
package com.obnolor.module.chat.room.pages.roomManager

import android.annotation.SuppressLint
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

class RoomSettingEditWelcome : BaseDialogFragment() {
    private lateinit var id: String
    private lateinit var welcomeText: String
    private lateinit var inputEdit: TextInputEditText
    private lateinit var textCount: AppCompatTextView

    /**
     * Lazily created, so no service object exists unless something touches it, normally a submit.
     */
    private val roomUserService: RoomUserService by lazy { RoomUserServiceImpl() }

    override fun layoutId(): Int {
        return R.layout.live_room_edit_welcome
    }

    fun showDialog(
            fragmentManager: FragmentManager,
            id: String,
            welcomeText: String
    ) {
        // If the fragment is already attached, the call returns without updating id or
        // welcomeText, so a second call cannot change what the open dialog edits.
        if (this.isAdded) {
            return
        }
        this.id = id
        this.welcomeText = welcomeText
        this.show(fragmentManager, "RoomSettingEditWelcome")
    }

    override fun initView(view: View?) {
        this.inputEdit = rootView.findViewById<TextInputEditText>(R.id.input_edit_text)
        this.textCount = rootView.findViewById<AppCompatTextView>(R.id.tv_text_count)
        // A prefilled welcome shows its length over 200; for example, 35 characters gives
        // "35/200". Empty text shows "0" until the first edit.
        if (welcomeText.isNotEmpty()) {
            inputEdit.setText(welcomeText)
            textCount.text = welcomeText.length.toString() + "/200"
        } else {
            textCount.text = "0"
        }
        (rootView.findViewById<View>(R.id.top_bar_room_setting) as TopBar)
            .setOnTopbarClickListenter(object : TopBar.topbarClickLinstener {
                override fun rightClick() {
                    submit()
                }

                override fun leftClick() {
                    // Closing with state loss allowed means a tap on the left button dismisses
                    // even if the host has already saved its state.
                    dismissAllowingStateLoss()
                }

            })

        // Attached after setText, so prefilling does not trigger the counter. Each later change
        // recomputes it.
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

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

    @SuppressLint("SetTextI18n")
    private fun changeText(s: CharSequence, start: Int, before: Int, count: Int) {
        // Uses the whole field's length, not start, before or count, so the total stays right for
        // multi-character pastes and deletions.
        textCount.text = inputEdit.text?.length.toString() + "/200"
    }

    private fun submit() {
        val welcomeEdited = inputEdit.text.toString()
        // The five-character floor also covers empty input. For example, a four-character entry
        // gets a toast and sends no request, while five characters go on to the request.
        if (welcomeEdited.isEmpty() || welcomeEdited.length < 5) {
            ToastUtil.showToast(AppConf.getApplication(), "欢迎语太短")
            return
        }
        val map = mapOf("welcome" to welcomeEdited)
        // On error the server message, if any, is toasted and the dialog stays open for another
        // try. Only onSuccess closes it.
        execute(roomUserService.roomExtEdit(map, id), object : BaseObserver<String?>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                ToastUtil.showToast(AppConf.getApplication(), msg)
                dismissAllowingStateLoss()
            }

            override fun onErr(code: Int?, message: String?) {
                message?.let { ToastUtil.showToast(it) }
            }

        })
    }
}
