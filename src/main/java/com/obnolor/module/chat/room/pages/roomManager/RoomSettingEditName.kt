/*
 * Lets a room manager rename a room in a dialog, following the same flow as the broadcast editor.
 * showDialog stores the room id and the current name, initView prefills the field with a live
 * length counter, and submit sends the new name to the room service as a "name" field edit. The id
 * and name must be set through showDialog before the view is built. On success it posts a refresh
 * event so subscribers can reload room info, then closes.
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
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.event.RefreshNeteaseRoomInfo
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl
import org.greenrobot.eventbus.EventBus

class RoomSettingEditName : BaseDialogFragment() {

    private val roomUserService: RoomUserService by lazy {
        RoomUserServiceImpl()
    }


    private lateinit var inputEdit: TextInputEditText
    private lateinit var textCount: AppCompatTextView
    /**
     * Both are lateinit and assigned only in showDialog, which initView depends on.
     */
    lateinit var id: String
    lateinit var name: String


    override fun layoutId(): Int {
        return R.layout.live_room_edit_name
    }

    fun showDialog(fragmentManager: FragmentManager, id: String, name: String) {
        // Guards against showing an already attached dialog again; the stored id and name stay
        // unchanged.
        if (isAdded) {
            return
        }
        this.id = id
        this.name = name
        show(fragmentManager, "RoomSettingEditName")
    }

    override fun initView(view: View?) {
        this.inputEdit = rootView.findViewById(R.id.live_room_edit) as TextInputEditText
        this.textCount = rootView.findViewById(R.id.edit_count) as AppCompatTextView
        // For example, the name "Lobby" prefills the field and shows 5; an empty name shows 0 with
        // no text set.
        if (name.isNotEmpty()) {
            inputEdit.setText(name)
            textCount.text = "${name.length}"
        } else {
            textCount.text = "0"
        }
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                changeText(s, start, before, count)
            }
        })
        val view3 = rootView.findViewById(R.id.tv_back_up) as View
        view3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@RoomSettingEditName.dismissAllowingStateLoss()
            }
        })
        val view4 = rootView.findViewById(R.id.tv_submit) as View
        view4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                submit()
            }
        })
    }


    private fun changeText(s: CharSequence, start: Int, before: Int, count: Int) {
        // Recomputed from the field rather than from count, so the number matches the text shown
        // after each change.
        textCount.text = "${inputEdit.text?.length}"
    }

    private fun submit() {
        val input: String = inputEdit.text.toString();
        // Rejects only empty input; the service call is skipped and the dialog stays open.
        if (input.isEmpty()) {
            ToastUtil.showToast(AppConf.getApplication(), "房间名字太短")
            return
        }
        roomUserService.roomEdit("name", input, id).execute(object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                ToastUtil.showToast(AppConf.getApplication(), msg)
                // Posted on the default EventBus before dismissing so subscribers reload room
                // data; it carries a fixed label, not the new name.
                EventBus.getDefault().post(RefreshNeteaseRoomInfo.getInstance("房间成员列表"))
                this@RoomSettingEditName.dismissAllowingStateLoss()
            }

            override fun onErr(code: Int?, message: String?) {
                // On failure no event is posted and the dialog remains open for another attempt.
                message?.let { ToastUtil.showToast(it) }
            }

        })
    }

}
