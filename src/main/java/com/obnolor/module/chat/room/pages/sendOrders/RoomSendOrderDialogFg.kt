/*
 * A full-screen dialog fragment, reached through the ARouter route, where a chat-room admin sends
 * an order to a boss. initView binds the views and wires the click handlers. It then starts the
 * category request, whose success builds the game picker later, and builds the time picker right
 * away. The pickers and gender rows write their choices into currentGame, timeStr and
 * currentGender. submit checks these and packs them with the injected roomId and bossId into the
 * send-order request, then on success posts a RefreshRoomStateEvent and dismisses itself.
 */
package com.obnolor.module.chat.room.pages.sendOrders

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.CatConst
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.entity.CategoryItemBean
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.event.RefreshRoomStateEvent
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl

import org.greenrobot.eventbus.EventBus

/**
 * 房间-从聊天室处派单
 *
 */
@Route(path = "/room/chat/send/order")
class RoomSendOrderDialogFg : BaseDialogFragment() {

    //数据源
    private var allGame: List<CategoryItemBean>? = null
    /**
     * Stays null until the user picks from the game picker; submit refuses to send while it is
     * null or its id is null or empty.
     */
    private var currentGame: CategoryItemBean? = null

    /**
     * Set by the generated Autowired injector from the "roomId" argument and sent as the request's
     * "id" field; reading it before injection throws UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var roomId: String

    /**
     * Injected from the "bossId" argument and sent unchanged under the same key.
     */
    @Autowired
    lateinit var bossId: String

    /**
     * These are bound in initView and read by the picker callbacks, the gender methods and submit,
     * so none of those may run before initView.
     */
    private lateinit var gameText: AppCompatTextView
    private lateinit var startTimeText: AppCompatTextView
    private lateinit var messageText: TextInputEditText
    private lateinit var tvWomenChecked: AppCompatImageView
    private lateinit var tvManChecked: AppCompatImageView
    private lateinit var tvAllGenderCheck: AppCompatImageView

    /**
     * Null until the category request succeeds while a context is attached; chooseGame returns
     * early while it is null.
     */
    private var gamePick: OptionsPickerView<String>? = null
    /**
     * Built synchronously in initDatePicker during initView, before any click listener can fire.
     */
    private var timePick: OptionsPickerView<String>? = null

    private val roomUserService: RoomUserService by lazy { RoomUserServiceImpl() }


    /**
     * Starts as the ALL code, so submitting without touching the gender rows sends ALL.
     */
    private var currentGender: Int = CatConst.gender.ALL.code!!

    // 相对开始时间，day, hour, minute
    private var timeStr = ""

    override fun layoutId(): Int = R.layout.chat_room_admin_send_order

    @SuppressLint("SetTextI18n")
    override fun initView(view: View?) {
        gameText = rootView.findViewById(R.id.tv_skills_label_text)
        startTimeText = rootView.findViewById(R.id.tv_start_time_text)
        messageText = rootView.findViewById(R.id.edit_message_text)
        tvWomenChecked = rootView.findViewById(R.id.tv_women_checked)
        tvManChecked = rootView.findViewById(R.id.tv_man_checked)
        tvAllGenderCheck = rootView.findViewById(R.id.tv_all_checked)

        // dismissAllowingStateLoss does not throw if the host state has already been saved, unlike
        // dismiss.
        rootView.findViewById<View>(R.id.itv_back_up).setOnClickListener {
            dismissAllowingStateLoss()
        }
        rootView.findViewById<View>(R.id.tv_room_choose_game).setOnClickListener {
            chooseGame()
        }
        rootView.findViewById<View>(R.id.ll_all_checked_wrap).setOnClickListener {
            genderAll()
        }
        rootView.findViewById<View>(R.id.ll_women_checked_wrap).setOnClickListener {
            genderFemale()
        }

        rootView.findViewById<View>(R.id.tv_start_time_text).setOnClickListener {
            timePick!!.show()
        }

        rootView.findViewById<View>(R.id.tv_send_order_submit).setOnClickListener {
            submit()
        }

        rootView.findViewById<View>(R.id.ll_man_checked_wrap).setOnClickListener {
            genderMale()
        }
        // initGameList only starts an asynchronous request, while initDatePicker builds its picker
        // at once.
        initGameList()
        initDatePicker()
    }

    /**
     * 选择游戏
     */
    fun chooseGame() {
        // A tap made before the category list has loaded does nothing.
        gamePick ?: return
        gamePick!!.show()
    }

    /**
     * 初始化dialog属性
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog.window
        val attributes = window!!.attributes
        // Set here, after super.onStart, because the dialog window exists by then; both
        // MATCH_PARENT values make the dialog fill the screen.
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // shows.
        window.setBackgroundDrawable(ColorDrawable(0))
        // Back press and outside taps no longer close the dialog; only the back row or a
        // successful submit do.
        isCancelable = false
    }

    private fun initGameList() {
        RestClient.builder()
            .url("api/home/ano/listClass")
                .success{
                val res = JSON.parseObject(it)
                val code = res.getInteger("code")
                // Any other code leaves allGame and gamePick null, and nothing is shown to the
                // user.
                if (code == HttpCode.SUCCESS.code) {
                    val data:JSONArray = res.getJSONArray("data")
                    // Serializes the array back to text and parses it again into typed
                    // CategoryItemBean objects.
                    allGame = JSON.parseArray(data.toJSONString(), CategoryItemBean::class.java)
                    initPriceList()
                }
            }
            .build().get()
    }

    /**
     * 初始化游戏列表选项
     */
    private fun initPriceList() {
        // The labels keep allGame's order, so a picker index maps straight back to the same
        // element.
        val gameList = mutableListOf<String>()
        for (game in allGame!!) {
            gameList.add(game.name)
        }
        // Returns if the fragment was detached before the response arrived; gamePick then stays
        // null.
        context ?: return
        gamePick = OptionsPickerBuilder(context,
            OnOptionsSelectListener { options1, _, _, _ ->
                setCurrent(allGame!![options1])
                currentGame = allGame!![options1]
                setCurrent(currentGame!!)
            })
            .isDialog(true)
            .setTitleText("请选择技能")
            .isRestoreItem(true)
            .isCenterLabel(false)
            .setOutSideColor(0)
            .setOptionsSelectChangeListener { _, _, _ -> }
            .build()
        gamePick!!.setPicker(gameList)
    }

    // 更新选中游戏
    private fun setCurrent(game: CategoryItemBean) {
        // Only changes the label; the caller stores the game in currentGame.
        gameText.text = game.name
    }

    /**
     * 选择 ALL
     */
    fun genderAll() {
        // Each gender method checks one icon, clears the other two and stores the matching code,
        // so exactly one row shows as selected.
        tvAllGenderCheck.setImageResource(R.mipmap.radio_checked)
        tvWomenChecked.setImageResource(R.mipmap.radio_nomarl)
        tvManChecked.setImageResource(R.mipmap.radio_nomarl)
        currentGender = CatConst.gender.ALL.code!!
    }

    /**
     * 选择 FEMALE
     */
    fun genderFemale() {
        tvWomenChecked.setImageResource(R.mipmap.radio_checked)
        tvAllGenderCheck.setImageResource(R.mipmap.radio_nomarl)
        tvManChecked.setImageResource(R.mipmap.radio_nomarl)
        currentGender = CatConst.gender.FEMALE.code!!
    }

    /**
     * 选择 MALE
     */
    fun genderMale() {
        tvWomenChecked.setImageResource(R.mipmap.radio_nomarl)
        tvAllGenderCheck.setImageResource(R.mipmap.radio_nomarl)
        tvManChecked.setImageResource(R.mipmap.radio_checked)
        currentGender = CatConst.gender.MALE.code!!
    }

    private fun initDatePicker() {
        // Index 0, 1 and 2 of the day column stand for today, tomorrow and the day after.
        val date = mutableListOf("今天", "明天", "后天")
        val hour = mutableListOf<String>()
        val minute = mutableListOf("00", "15", "30", "45")
        // Zero-padding gives "00" to "23", so a picker index equals its hour.
        for (h in 0..23) {
            val hourStr = if (h < 10) "0$h" else "$h"
            hour.add(hourStr)
        }
        context ?: return
        timePick = OptionsPickerBuilder(context,
            OnOptionsSelectListener { options1, options2, options3, _ ->
                val dayStr = date[options1]
                val hourStr = hour[options2]
                val minuteStr = minute[options3]
                // Stores the day index, the hour index and the minute text. For example, tomorrow
                // at 09:30 gives options 1, 9 and 2, so timeStr is "1,9,30" and the label reads
                // the day text followed by "09:30".
                timeStr = "$options1,$options2,$minuteStr"
                startTimeText.text = "$dayStr $hourStr:$minuteStr"
            })
            .isDialog(true)
            .setTitleText("接单时间")
            .isRestoreItem(true)
            .isCenterLabel(false)
            .setOutSideColor(0)
            .setOptionsSelectChangeListener { _, _, _ -> }
            .build()
        timePick!!.setNPicker(date, hour, minute)
    }

    /**
     * 派单请求
     */
    fun submit() {
        // Checks run in order: the game first, then the remark length, and the first failure shows
        // a toast and stops.
        if(currentGame == null || currentGame!!.id.isNullOrEmpty()) {
            ToastUtil.showToast(AppConf.getApplication(), "请选择一个游戏")
            return
        }

        val remark = messageText.text!!.toString()
        // Counts UTF-16 chars, so up to 30 characters are accepted.
        if (remark.length > 30) {
            ToastUtil.showToast(AppConf.getApplication(), "备注最多30个字")
            return
        }

        // LinkedHashMap keeps the keys in the order they are inserted below.
        val hashMap: LinkedHashMap<String, Any> = LinkedHashMap<String, Any>()
        hashMap["bossId"] = bossId
        hashMap["classId"] = currentGame!!.id
        hashMap["gender"] = currentGender
        hashMap["id"] = roomId
        hashMap["remark"] = remark
        // This is still the empty string if no time was picked.
        hashMap["startTime"] = timeStr

        roomUserService.sendOrder(hashMap).execute(object : BaseObserver<String?>() {
            override fun onSuccess(obj: JSONObject, message: String?) {
                // Listeners of RefreshRoomStateEvent reload the room state before the dialog
                // closes.
                EventBus.getDefault().post(RefreshRoomStateEvent.getInstance("派单刷新"))
                dismissAllowingStateLoss()
            }

            override fun onErr(code: Int?, message: String?) {
                super.onErr(code, message)
                // The base handling always runs, and a toast follows only when the server gave a
                // message.
                message ?: return
                ToastUtil.showToast(message)
            }
        })
    }


}
