/*
 * Full-screen dialog that lists chat room members and lets a room host or manager pick an action
 * for one of them. The caller passes the member list and the current user's rights through
 * showPanel, and onStart then builds the list adapter from them. Tapping a member builds a set of
 * seat operations from that member's state and the current user's rights, and shows them in an
 * action sheet. The chosen operation is posted on EventBus as a SwitchSeatOperation, both dialogs
 * close, and a RoomMemberListHide event follows.
 */
package com.obnolor.module.chat.room.pages.chat.fg

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.RoomMemberListAdapter
import com.obnolor.module.chat.room.data.protocol.RoomCurrentUser
import com.obnolor.module.chat.room.emnus.SeatOperationEnum
import com.obnolor.module.chat.room.entities.ChatRoomUsers
import com.obnolor.module.chat.room.entities.EaseVoiceUser
import com.obnolor.module.chat.room.event.RoomMemberListHide
import com.obnolor.module.chat.room.event.SwitchSeatOperation
import com.obnolor.module.chat.room.widget.ActionSheetDialog

import org.greenrobot.eventbus.EventBus

class AlternativePersonDialogFragment : BaseDialogFragment() {
    lateinit var rcList: RecyclerView
    /**
     * Created anew in onCreateView and reused by every item tap while this view lives.
     */
    internal var actionSheetDialog: ActionSheetDialog? = null
    private var listAdapter: RoomMemberListAdapter? = null
    private var persistenceUsers: List<ChatRoomUsers>? = null

    /**
     * Read only inside the item click listener, so showPanel must have set it first, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var selfData: RoomCurrentUser

    override fun layoutId(): Int {
        return R.layout.live_room_alternative_person
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        actionSheetDialog = ActionSheetDialog.newInstance()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Making the window match the parent and transparent lets the layout's own background fill
        // the screen.
        val window = dialog.window!!
        val params = window.attributes
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This runs on every onStart, so the adapter and its listeners are rebuilt each time the
        // dialog becomes visible again.
        initAdapter()
    }

    override fun initView(view: View?) {
        rcList = rootView!!.findViewById<RecyclerView>(R.id.rc_room_member_list)
        (rootView!!.findViewById<View>(R.id.itv_back_up) as View).setOnClickListener {  dismissAllowingStateLoss() }
    }


    /**
     * The isAdded guard stops a second show while the dialog is already attached. The fields are
     * assigned after show(), which only commits a fragment transaction that runs later, so they
     * are in place before onStart calls initAdapter.
     */
    fun showPanel(fragmentManager: FragmentManager, persistenceUsers: List<ChatRoomUsers>, selfData: RoomCurrentUser) {
        if (isAdded) {
            return
        }
        show(fragmentManager, "用户面板")
        this.selfData = selfData
        this.persistenceUsers = persistenceUsers
    }
    private fun initAdapter() {
        // The adapter is built before the context check, but it is attached to the list only when
        // a context exists.
        listAdapter = RoomMemberListAdapter(R.layout.live_room_member_list_item, AppConf.getUser().memberId, persistenceUsers)
        val context = context ?: return
        val empty = TextView(context)
        empty.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        empty.text = "管理员未设置暂留"
        empty.textSize = 14.0f
        empty.gravity = Gravity.CENTER
        empty.setTextColor(Color.parseColor("#999999"))
        listAdapter!!.setEmptyView(empty)
        listAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val user = adapter.data[position] as ChatRoomUsers
            //检测自己有没有权限，不能操作自己
            val selfMemberId = selfData.memberId
            // Only a manager or the host may act, and never on their own entry.
            if (!selfData.userManager && !selfData.userHost) return@OnItemClickListener

            if (selfMemberId == user.memberId) return@OnItemClickListener
            val easeVoiceUser = EaseVoiceUser()
            easeVoiceUser.userInfo.memberId = user.memberId
            easeVoiceUser.userInfo.nickname = user.nickname
            easeVoiceUser.id = user.id
            easeVoiceUser.userInfo.userClose = user.isUserClose
            easeVoiceUser.userInfo.userStay = user.isUserStay
            // Example: the host taps a seated member who is not a candidate, is not muted and is
            // not a manager. The list becomes USER_PROFILE, SET_USER_DOWN_SEAT,
            // USER_SET_CANDIDATE, USER_OFF_SEND_MESSAGE, USER_DISABLE and SET_USER_MANAGER.
            var operations: MutableList<SeatOperationEnum> = ArrayList()
            operations.add(SeatOperationEnum.USER_PROFILE)
            // An order of -1 is treated as not on a seat, so no take-down action is offered.
            if (user.order != -1) {
                operations.add(SeatOperationEnum.SET_USER_DOWN_SEAT)
            }
            // These toggles offer the opposite of the current state: a candidate gets the un-set
            // option, and a muted user gets the option to speak again.
            operations.add(if (easeVoiceUser.userInfo.userStay) SeatOperationEnum.UN_USER_SET_CANDIDATE else SeatOperationEnum.USER_SET_CANDIDATE)
            operations.add(if (easeVoiceUser.userInfo.userClose) SeatOperationEnum.USER_ON_SEND_MESSAGE else SeatOperationEnum.USER_OFF_SEND_MESSAGE)
            operations.add(SeatOperationEnum.USER_DISABLE)
            //设置管理员操作
            if (selfData.userHost) operations.add(if (user.isUserManager) SeatOperationEnum.SET_USER_AUDIENCE else SeatOperationEnum.SET_USER_MANAGER)

            // Only the host also gets the manager toggle, which is appended just before the sheet
            // opens. A manager acting on an unseated member sees four entries.
            actionSheetDialog!!.showDialog(fragmentManager, operations).call(object : ActionSheetDialog.Callback {
                override fun call(seatOperationEnum: SeatOperationEnum) {
                    val onRoomHostListener = SwitchSeatOperation.getInstance("列表设置用户麦序", seatOperationEnum, easeVoiceUser)
                    EventBus.getDefault().post(onRoomHostListener)
                    // The action sheet is closed before this dialog. The list-hide event is posted
                    // last, after the operation event.
                    this@AlternativePersonDialogFragment.actionSheetDialog!!.dismissAllowingStateLoss()
                    this@AlternativePersonDialogFragment.dismissAllowingStateLoss()
                    EventBus.getDefault().post(RoomMemberListHide.getInstance("关闭弹窗"))
                }
            })
        }

        // All three footer states point at the same view, so loading, failure and end look alike.
        listAdapter!!.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int {
                return R.layout.recycle_empty_view
            }

            protected override fun getLoadingViewId(): Int {
                return R.id.tv_empty_view
            }

            override fun getLoadFailViewId(): Int {
                return R.id.tv_empty_view
            }

            override fun getLoadEndViewId(): Int {
                return R.id.tv_empty_view
            }
        })
        rcList.layoutManager = LinearLayoutManager(context)
        rcList.adapter = listAdapter
    }
}
