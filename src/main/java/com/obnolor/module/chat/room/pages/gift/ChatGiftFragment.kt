/*
 * Bottom-sheet dialog for sending gifts in a chat room. It shows three gift-category child
 * fragments, a horizontal strip of room members to pick as recipients, a quantity picker and the
 * diamond balance. showDialog must set chatId before onStart, which uses it to fetch quantity
 * options, room users and the balance. The selection state lives here: memberList holds the chosen
 * member ids, rebuilt from the selected flags on allUsers; currentNum holds the quantity; and the
 * visible child fragment supplies the gift id and type. Sending checks all of these, calls
 * giveGift, then reloads the child fragments, and also the balance on success.
 */
package com.obnolor.module.chat.room.pages.gift

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.kt.baselibrary.common.ext.clickWithTrigger
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.common.ext.moshiJson
import com.obnolor.kt.baselibrary.common.ext.router
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.kt.baselibrary.ui.BaseBottomSheetDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.GiftSelectNumberAdapter
import com.obnolor.module.chat.room.adapter.GiftUserAdapter
import com.obnolor.module.chat.room.data.protocol.GiftNoBean
import com.obnolor.module.chat.room.data.protocol.GiftUser
import com.obnolor.module.chat.room.event.HideRoomEvent
import com.obnolor.module.chat.room.service.GiftService
import com.obnolor.module.chat.room.service.impl.GiftServiceImpl
import com.squareup.moshi.Types

import java.util.Stack

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor

class ChatGiftFragment : BaseBottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Toggles giftChooseWrap through showHideGiftCount, from the onClick branch for this id.
     */
    lateinit var showGiftCount: LinearLayoutCompat
    // 可以滑动的 层 --- start
    lateinit var giftChooseWrap: LinearLayoutCompat
    lateinit var rcUserList: RecyclerView
    // 底部-余额
    lateinit var moneyCount: AppCompatTextView
    lateinit var giftSelectList: RecyclerView
    lateinit var chatRoomGifArrow: AppCompatImageView
    lateinit var tvPriceCount: AppCompatTextView
    // 可以滑动的 层 --- end

    private val giftService: GiftService = GiftServiceImpl()
    // 礼物类对应的 Fragment 的缓存栈
    private val mStack = Stack<ChatGiftListFragment>()
    // 礼物在类别的容器 * 3
    private val mTabFg1: ChatGiftListFragment by lazy { ChatGiftListFragment.getInstance(1, false) }
    private val mTabFg2: ChatGiftListFragment by lazy { ChatGiftListFragment.getInstance(2, false) }
    private val mTabFg3: ChatGiftListFragment by lazy { ChatGiftListFragment.getInstance(3, true) }
    /**
     * Only tab clicks set this field; giving reads currentFragmentIndex, which changeFragment
     * keeps in step.
     */
    private var fragmentIndex: Int = 0
    lateinit var mContainer: FragmentManager
    private var currentFragmentIndex: Int = 0
    private lateinit var giftUserAdapter: GiftUserAdapter
    private lateinit var tab1: AppCompatTextView
    private lateinit var tab2: AppCompatTextView
    private lateinit var tab3: AppCompatTextView
    lateinit var allUserBtn: AppCompatImageView
    /**
     * Starts at "1" and is replaced by a preset tap or by raw dialog text; giving rejects only an
     * empty value.
     */
    private var currentNum: String = "1"
    /**
     * Ids of the selected recipients. setSelectedAllUser appends without clearing, so ids can
     * repeat, which is why giving sends memberList.distinct().
     */
    private val memberList: MutableList<String> = mutableListOf()
    /**
     * Created once in onCreateView and reused every time alertNumberChoose opens the
     * custom-quantity prompt.
     */
    private lateinit var DIALOG: AlertDialog

    /**
     * The selected flags on these objects are the source of truth; memberList and isAllSelected
     * are derived from them.
     */
    private var allUsers: List<GiftUser> = emptyList()
    /**
     * Must be set by showDialog before onStart runs, because currentUserList reads it there.
     */
    lateinit var chatId: String
    /**
     * True when every user is selected; it decides whether the all-users button selects or clears,
     * and the select/unselect helpers only change selections when it disagrees with the requested
     * state.
     */
    private var isAllSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills any ARouter-injected fields of this fragment before its views are built.
        ARouter.getInstance().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 点击外部可隐藏对话框
        dialog!!.setCanceledOnTouchOutside(true)
        // Built here because it needs a context; its window content is set only later, when the
        // prompt is shown.
        DIALOG = AlertDialog.Builder(context).create()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun layoutId(): Int = R.layout.chat_room_gift_activity

    override fun initView(view: View) {
        showGiftCount = view.findViewById(R.id.showGiftCount)
        giftChooseWrap = view.findViewById(R.id.giftChooseWrap)
        rcUserList = view.findViewById(R.id.userList)
        moneyCount = view.findViewById(R.id.money_count)
        giftSelectList = view.findViewById(R.id.giftSelectList)
        chatRoomGifArrow = view.findViewById(R.id.chatRoomGifArrow)
        tvPriceCount = view.findViewById(R.id.tvPriceCount)
        allUserBtn = view.findViewById(R.id.allUserBtn)

        // The setOnClickListener(this) call for the same view below replaces this lambda, so
        // clicks actually go through onClick, which calls the same method.
        showGiftCount.setOnClickListener {
            showHideGiftCount()
        }

        tab1 = view.findViewById(R.id.giftTabTitle1)
        tab2 = view.findViewById(R.id.giftTabTitle2)
        tab3 = view.findViewById(R.id.giftTabTitle3)
        view.findViewById<View>(R.id.tvGivingBtn).setOnClickListener(this)
        view.findViewById<View>(R.id.showGiftCount).setOnClickListener(this)
        view.findViewById<View>(R.id.allUserBtn).setOnClickListener(this)
        view.findViewById<View>(R.id.recharge_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.chat_room_other_numb).setOnClickListener(this)
        tab1.setOnClickListener(this)
        tab2.setOnClickListener(this)
        tab3.setOnClickListener(this)
        // 初始化 fragment,加载默认的 tab
        initFragment()
    }

    /**
     * Expanding the count list loads the down arrow and collapsing loads the up arrow; visibility
     * still flips when mActivity is null, only the arrow image is skipped.
     */
    private fun showHideGiftCount() {
        if (giftChooseWrap.visibility == View.GONE) {
            mActivity?.let {
                GlideApp
                    .with(it)
                    .load(R.mipmap.chat_room_gift_down_arrow)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(chatRoomGifArrow!!)
            }
            giftChooseWrap.visibility = View.VISIBLE
        } else {
            mActivity?.let {
                GlideApp
                    .with(it)
                    .load(R.mipmap.chat_room_gift_up_arrow)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(chatRoomGifArrow!!)
            }
            giftChooseWrap.visibility = View.GONE
        }
    }

    override fun onStart() {
        // Runs on every start, so the quantity options, member list and balance are fetched again
        // each time the dialog becomes visible.
        super.onStart()
        val dialog = dialog

        val window = dialog!!.window
        val attributes = window!!.attributes

        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT

        // A zero dim amount leaves the content behind the sheet undimmed.
        attributes.dimAmount = 0F // 设置屏幕弱光
        window.attributes = attributes
        //设置窗口弹出动画
        attributes.windowAnimations = R.style.BottomToTopAnim
        attributes.gravity = Gravity.BOTTOM
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 加载 选择礼物数目
        initSelectNo()
        // 加载当前房间用户
        currentUserList()
        // 获取用户余额
        getMoney()
    }

    fun showDialog(
        manager: FragmentManager,
        id: String
    ) {
        // Returns early when already added, so a second call neither changes chatId nor shows a
        // second copy.
        if (isAdded) {
            return
        }
        this.chatId = id
        show(manager, "gift")
    }

    private fun currentUserList() {
        execute(
            giftService.roomUsers(
                chatId
            ),
            object : BaseStringObserver<String>() {
                override fun onSuccess(data: String?, msg: String?) {
                    // Cleared before parsing, so after every reload no recipient is selected until
                    // the user taps again, even if data is null.
                    memberList.clear()
                    if (data != null) {
                        val adapter = moshiJson().adapter<List<GiftUser>>(
                            Types.newParameterizedType(
                                List::class.java,
                                GiftUser::class.java
                            )
                        )
                        // If parsing yields null, allUsers keeps its previous list and the adapter
                        // is rebuilt over it.
                        adapter.fromJson(data)?.let {
                            allUsers = it
                        }
                        giftUserAdapter = GiftUserAdapter(R.layout.chat_room_gift_user_item, allUsers)
                        // A tap flips the user's flag, setData redraws that row, and
                        // filterMemberSelected rebuilds memberList and syncs the all-users icon.
                        giftUserAdapter.setOnItemClickListener { adapter, _, position ->
                            val user = adapter.data[position] as GiftUser
                            user.selected = !user.selected
                            adapter.setData(position, user)
                            // 过滤选中
                            filterMemberSelected()
                        }
                        rcUserList.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        rcUserList.adapter = giftUserAdapter as RecyclerView.Adapter<*>
                    }
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each tab branch paints its own title white and the other two grey, then switches to
            // fragment 0, 1 or 2.
            R.id.giftTabTitle1 -> {
                tab1.textColor = Color.parseColor("#ffffff")
                tab2.textColor = Color.parseColor("#666666")
                tab3.textColor = Color.parseColor("#666666")
                fragmentIndex = 0
                changeFragment(fragmentIndex)
            }
            R.id.giftTabTitle2 -> {
                tab1.textColor = Color.parseColor("#666666")
                tab2.textColor = Color.parseColor("#ffffff")
                tab3.textColor = Color.parseColor("#666666")
                fragmentIndex = 1
                changeFragment(fragmentIndex)
            }
            R.id.giftTabTitle3 -> {
                tab1.textColor = Color.parseColor("#666666")
                tab2.textColor = Color.parseColor("#666666")
                tab3.textColor = Color.parseColor("#ffffff")
                fragmentIndex = 2
                changeFragment(fragmentIndex)
            }
            R.id.tvGivingBtn -> {
                // 赠送礼物
                giving()
            }
            R.id.showGiftCount -> {
                // 显示/ 隐藏 可滚动的 box
                showHideGiftCount()
            }
            R.id.allUserBtn -> {
                // 所有用户 选中
                if (isAllSelected) {
                    unSetSelectedAllUser()
                } else {
                    setSelectedAllUser()
                }
            }
            R.id.recharge_btn -> {
                // 跳转 充值
                EventBus.getDefault().post(HideRoomEvent.getInstance("房间管理"))
                router("/member/masonry/top/up")
            }
            R.id.chat_room_other_numb -> {
                // 其他数量
                alertNumberChoose()
            }
        }
    }

    /**
     * 初始化Fragment
     */
    private fun initFragment() {
        // 添加默认对应的 fragment
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(
            R.id.mContainer,
            mTabFg1
        ).add(
            R.id.mContainer,
            mTabFg2
        ).add(
            R.id.mContainer,
            mTabFg3
        ).commit()

        // 缓存起来
        mStack.clear()
        // Push order must match tab order, since index 0, 1, 2 of this stack is what the tabs and
        // giving use.
        mStack.add(mTabFg1)
        mStack.add(mTabFg2)
        mStack.add(mTabFg3)

        changeFragment(0)
    }

    /**
     * Fragment切换
     */
    private fun changeFragment(index: Int) {
        val tb = childFragmentManager.beginTransaction()
        for (fragment in mStack) {
            tb.hide(fragment)//allways hide first
        }

        tb.show(mStack[index]).commit()
        currentFragmentIndex = index
    }

    private fun getMoney() {
        execute(
            giftService.getDiamondCount(),
            object : BaseObserver<String>() {
                // Shows the integer "dia" field of the response as the balance text.
                override fun onSuccess(data: JSONObject, msg: String?) {
                    val diamonds: Int = data.getInteger("dia")
                    moneyCount.text = diamonds.toString()
                }
            })
    }

    /**
     * Checks run in order: gift id, gift type, recipients, quantity. The first failure shows its
     * toast and returns without a request; for example, with a gift picked but no member tapped,
     * the recipient-empty toast appears.
     */
    private fun giving() {
        val currentGiftId = mStack[currentFragmentIndex].currentGiftId
        if (currentGiftId == null) {
            ToastUtil.showToast("请选择礼物后在赠送")
            return
        }
        val currentType = mStack[currentFragmentIndex].currentType
        if (currentType == null) {
            ToastUtil.showToast("请选择礼物类型")
            return
        }
        if (memberList.isEmpty()) {
            ToastUtil.showToast("赠送人不能为空")
            return
        }
        if (currentNum.isEmpty()) {
            ToastUtil.showToast("请选择正确的数量")
            return
        }

        execute(
            giftService.giveGift(
                currentGiftId.toString(),
                memberList.distinct(),
                currentNum,
                chatId,
                currentType
            ),
            object : BaseObserver<String>() {
                // Shows the server message, reloads the diamond balance and refreshes every gift
                // tab.
                override fun onSuccess(data: JSONObject, msg: String?) {
                    if (msg != null) {
                        ToastUtil.showToast(msg)
                    }
                    getMoney()
                    refresh()
                }

                // On error only the gift tabs refresh; the balance is left as it was.
                override fun onErr(code: Int?, message: String?) {
                    if (message != null) {
                        ToastUtil.showToast(message)
                    }
                    refresh()
                }
            })
    }

    /**
     * Builds the preset-quantity list; tapping a row sets both the label and currentNum, then
     * hides giftChooseWrap directly.
     */
    private fun initSelectNo() {
        execute(
            giftService.giftSelectNumber(),
            object : BaseStringObserver<String>() {
                override fun onSuccess(data: String?, msg: String?) {
                    if (data != null) {
                        val adapter =
                            moshiJson().adapter<List<GiftNoBean>>(
                                Types.newParameterizedType(
                                    List::class.java,
                                    GiftNoBean::class.java
                                )
                            )
                        adapter.fromJson(data)?.let {
                            val giftSelectAdapter =
                                GiftSelectNumberAdapter(R.layout.chat_room_gift_num_select, it)
                            giftSelectList.layoutManager = LinearLayoutManager(context)
                            giftSelectAdapter.setOnItemClickListener { adapterS, _, position ->
                                val bean = adapterS.data[position] as GiftNoBean
                                tvPriceCount.text = bean.num
                                currentNum = bean.num
                                giftChooseWrap.visibility = View.GONE
                            }
                            giftSelectList.adapter = giftSelectAdapter
                        }
                    }
                }
            })
    }

    /**
     * 重新过滤选中用户
     */
    fun filterMemberSelected() {
        memberList.clear()
        allUsers
            .forEach {
                if (it.selected) {
                    memberList.add(it.memberId)
                }
            }
        if (memberList.size == allUsers.size) {
            return if (allUsers.isNotEmpty()) {
                isAllSelected = true
                this.setSelectedAllUser()
            } else {
                isAllSelected = false
                this.unSetSelectedAllUser()
            }
        }
        isAllSelected = false
        this.unSetSelectedAllUser();
    }

    /**
     * 选中所有的用户
     */
    private fun setSelectedAllUser() {
        if (allUsers.isEmpty()) {
            return
        }
        if (!isAllSelected) {
            allUsers
                .forEach {
                    it.selected = true
                    memberList.add(it.memberId)
                }
            giftUserAdapter.replaceData(allUsers)
            isAllSelected = true
        }

        // 修改 样式
        mActivity?.let {
            GlideApp
                .with(it)
                .load(R.mipmap.chat_room_all_select_gift)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .centerCrop()
                .into(allUserBtn)
        }
    }

    /**
     * 取消选中所有的用户
     */
    private fun unSetSelectedAllUser() {
        if (allUsers.isEmpty()) {
            return
        }
        if (isAllSelected) {
            allUsers
                .forEach {
                    it.selected = false
                }
            memberList.clear()
            giftUserAdapter.replaceData(allUsers)
            isAllSelected = false
        }
        // 修改 样式
        this.context?.let {
            GlideApp
                .with(it)
                .load(R.mipmap.chat_room_un_all_select_gift)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .centerCrop()
                .into(allUserBtn)
        }
    }

    private fun alertNumberChoose() {
        // The dialog is shown before setContentView, and its content is set again on every open,
        // so listeners are attached to freshly inflated views each time.
        DIALOG.show()
        val window = DIALOG.window
        if (window != null) {
            window.setContentView(R.layout.chat_room_gift_number_alert)
            window.setGravity(Gravity.CENTER)
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = 0.5f
            window.attributes = params
            val text = window.findViewById<AppCompatEditText>(R.id.edit_input_number)
            // 确定 按钮
            window.findViewById<View>(R.id.confirm_btn).clickWithTrigger {
                // The raw text is taken as is; an empty entry sets currentNum to "", which giving
                // then rejects, and no numeric check happens here.
                val num = text.text.toString()
                tvPriceCount.text = num
                currentNum = num
                DIALOG.cancel()
            }
            window.findViewById<View>(R.id.cancel_btn).clickWithTrigger {
                DIALOG.cancel()
            }
        }
    }

    /**
     * 重新 初始 fragment的 数据
     */
    private fun refresh() {
        mStack.forEach {
            it.initData()
        }
    }
}
