package com.obnolor.module.chat.room.pages.roomMember

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.gyf.immersionbar.ImmersionBar
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.delegates.BaseImmersionFragment
import com.obnolor.corelibrary.rxnet.RespBaseObserver
import com.obnolor.corelibrary.rxnet.RxRestClient
import com.obnolor.corelibrary.ui.refresh.PagingBean
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.RoomMemberListAdapter
import com.obnolor.module.chat.room.data.protocol.RoomCurrentUser
import com.obnolor.module.chat.room.emnus.SeatOperationEnum
import com.obnolor.module.chat.room.entities.ChatRoomUsers
import com.obnolor.module.chat.room.entities.EaseVoiceUser
import com.obnolor.module.chat.room.event.RoomMemberListHide
import com.obnolor.module.chat.room.event.SwitchSeatOperation
import com.obnolor.module.chat.room.widget.ActionSheetDialog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.WeakHashMap

import org.greenrobot.eventbus.EventBus

/**
 * 房间成员列表
 */
class RoomMemberFragmentList : BaseImmersionFragment() {

    private var type = 0
    private var id: String? = null

    private var listAdapter: RoomMemberListAdapter? = null
    private var selfData: RoomCurrentUser? = null

    private lateinit var bean: PagingBean
    lateinit var rcView: RecyclerView

    private var actionSheetDialog: ActionSheetDialog? = null

    companion object {
        /**
         * Packs the arguments into a Bundle; selfData is written as a JSON string with fastjson
         * here and read back with Moshi in onCreate, so both libraries must map RoomCurrentUser's
         * fields to the same JSON names.
         */
        fun getInstance(id: String, type: Int, selfData: RoomCurrentUser): RoomMemberFragmentList =
            RoomMemberFragmentList().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("id", id)
                    putString("selfData", JSON.toJSONString(selfData))

                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` means the fragment must be created through getInstance; a fragment without
        // arguments throws here.
        arguments!!.apply {
            type = getInt("type")
            id = getString("id")
            // Moshi with KotlinJsonAdapterFactory parses the fastjson string; selfData stays null
            // only if that string is missing, and userOperation dereferences it with `!!`.
            selfData = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
                .adapter(RoomCurrentUser::class.java)
                .fromJson(getString("selfData"))
        }

    }

    /**
     * Creates the dialog and the paging state with a page size of 10; loadData calls clearPageBean
     * and loadMore reads bean, so both need the bean made here.
     */
    override fun setLayout(): Int {
        actionSheetDialog = ActionSheetDialog.newInstance()
        bean = PagingBean().apply {
            pageSize = 10
        }
        return R.layout.live_room_member_list
    }

    override fun initView() {
        rcView = rootView.findViewById(R.id.rc_room_member_list)
    }

    /**
     * Always restarts from the first page and ends by building a fresh adapter, so it replaces the
     * whole list rather than appending.
     */
    override fun loadData() {
        clearPageBean()
        val map = WeakHashMap<String, Any?>()
        map["id"] = id
        map["type"] = type
        // clearPageBean has just set current to 1, so this always requests page 1.
        map["pageNum"] = bean.current
        map["pageSize"] = bean.pageSize
        RxRestClient.builder()
            .token(AppConf.getToken())
            .params(map)
            .url("/api/room/bc/users")
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RespBaseObserver<String>() {

                override fun onSuccess(data: JSONObject, msg: String) {
                    val records = data.getString("records")
                    // Replaces the local paging state with the server's reply, so current, pages
                    // and total come from the response; e.g. if the reply says pages 3 and current
                    // 1, loadMore can still fetch pages 2 and 3.
                    bean = JSON.parseObject(data.toJSONString(), PagingBean::class.java)
                    val list = JSON.parseArray(records, ChatRoomUsers::class.java)
                    initAdapter(list)
                }
            })
    }

    /**
     * Runs once per successful loadData, so each refresh builds a new adapter and sets its
     * listeners again.
     */
    private fun initAdapter(chatRoomUsers: List<ChatRoomUsers>) {
        listAdapter = RoomMemberListAdapter(
            R.layout.live_room_member_list_item,
            AppConf.getUser().memberId,
            chatRoomUsers
        )
        // Item taps open the operation sheet for that member.
        listAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            userOperation(adapter, view, position)
        }
        // The adapter calls loadMore when the list scrolls to its end; rcView is passed so the
        // adapter can watch that list.
        listAdapter!!.setOnLoadMoreListener({
            loadMore()
        }, rcView)
        // Loading, failed and finished states all point to the same view id, so they all look
        // alike.
        listAdapter!!.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int = R.layout.recycle_empty_view

            override fun getLoadingViewId(): Int = R.id.tv_empty_view

            override fun getLoadFailViewId(): Int = R.id.tv_empty_view

            override fun getLoadEndViewId(): Int = R.id.tv_empty_view
        })
        rcView.layoutManager = LinearLayoutManager(mContext)
        rcView.adapter = listAdapter
    }

    /**
     * Fetches the next page and appends it; listAdapter must already exist, which only holds after
     * loadData has succeeded once.
     */
    private fun loadMore() {
        val current = bean.current
        // E.g. current 3 with pages 3 stops paging; before the first reply pages is 0, so any
        // current of 1 or more also stops.
        if (current >= bean.pages) {
            listAdapter!!.loadMoreEnd()
        } else {
            // Advance the page before building the parameters so the request asks for the next
            // page, e.g. current 1 becomes pageNum 2. A failed request moves it back.
            bean.addIndex()
            val map = WeakHashMap<String, Any?>()
            map["id"] = id
            map["type"] = type
            map["pageNum"] = bean.current
            map["pageSize"] = bean.pageSize
            RxRestClient.builder()
                .token(AppConf.getToken())
                .params(map)
                .url("/api/room/bc/users")
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RespBaseObserver<String>() {

                    override fun onSuccess(data: JSONObject, msg: String) {
                        val records = data.getString("records")
                        val list = JSON.parseArray(records, ChatRoomUsers::class.java)
                        // Appends below the rows already shown instead of replacing them.
                        listAdapter!!.addData(list)
                        listAdapter!!.loadMoreComplete()
                    }

                    override fun onFail(message: String) {
                        super.onFail(message)
                        // Undoes addIndex so the next scroll asks for the same page again, e.g. 2
                        // drops back to 1 and the retry requests 2.
                        bean.current--
                        listAdapter!!.loadMoreFail()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Same rollback for transport errors, so a failed page is never skipped.
                        bean.current--
                        listAdapter!!.loadMoreFail()
                    }
                })
        }
    }


    /**
     * Resets the paging state; total and pages go back to 0 until the server's reply overwrites
     * them.
     */
    protected fun clearPageBean() {
        bean.current = 1
        bean.pages = 0
        bean.total = 0
    }

    /**
     * Dark status bar icons for this screen.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * 用户 操作
     */
    private fun userOperation(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The adapter's data holds ChatRoomUsers, so the cast matches what initAdapter passed in.
        val usersData = adapter.data[position] as ChatRoomUsers
        // Matches by memberId, so tapping your own row shows no sheet.
        if (selfData!!.memberId == usersData.memberId) {
            //自己
            return
        }
        //用户信息
        val easeVoiceUser = EaseVoiceUser()
        // Copies the tapped user's flags into an EaseVoiceUser, which is what the posted
        // SwitchSeatOperation carries.
        easeVoiceUser.userInfo.memberId = usersData.memberId
        easeVoiceUser.userInfo.nickname = usersData.nickname
        easeVoiceUser.id = usersData.id
        easeVoiceUser.userInfo.userClose = usersData.isUserClose
        easeVoiceUser.userInfo.userStay = usersData.isUserStay
        easeVoiceUser.userInfo.userLock = usersData.isUserLock

        // Every sheet starts with USER_PROFILE; a viewer who is neither manager nor host sees only
        // that entry.
        val seatOperationEnumList = mutableListOf<SeatOperationEnum>()
        //用户详情
        seatOperationEnumList.add(SeatOperationEnum.USER_PROFILE)
        // Each toggle below offers the opposite of the user's current state, e.g. userStay true
        // gives UN_USER_SET_CANDIDATE and userClose false gives USER_OFF_SEND_MESSAGE.
        if (selfData!!.userManager || selfData!!.userHost) {
            // Down-seat is offered only when order is not -1.
            if (usersData.order != -1) {
                //设置用户下麦
                seatOperationEnumList.add(SeatOperationEnum.SET_USER_DOWN_SEAT)
            }
            //用户管理权限
            actionSheetDialog!!.setTitle(easeVoiceUser.userInfo.nickname)
            //设置用户为候选  取消用户为候选
            seatOperationEnumList.add(if (easeVoiceUser.userInfo.userStay) SeatOperationEnum.UN_USER_SET_CANDIDATE else SeatOperationEnum.USER_SET_CANDIDATE)
            //禁止发言/允许发言
            seatOperationEnumList.add(if (easeVoiceUser.userInfo.userClose) SeatOperationEnum.USER_ON_SEND_MESSAGE else SeatOperationEnum.USER_OFF_SEND_MESSAGE)
            //禁用/解禁
            seatOperationEnumList.add(if (easeVoiceUser.userInfo.userLock) SeatOperationEnum.USER_UNDISABLE else SeatOperationEnum.USER_DISABLE)
            // Only the host gets the manager/audience switch; a manager sees the other toggles but
            // not this one.
            if (selfData!!.userHost) {
                //只有房主可以操作
                seatOperationEnumList.add(if (usersData.isUserManager) SeatOperationEnum.SET_USER_AUDIENCE else SeatOperationEnum.SET_USER_MANAGER)
            }
        }
        // Shows the sheet built from the list; the callback fires with the chosen entry.
        actionSheetDialog!!.showDialog(fragmentManager, seatOperationEnumList, true)
            .call(object : ActionSheetDialog.Callback {

                // Closes the sheet first, then posts the chosen operation with the user, then
                // posts RoomMemberListHide.
                override fun call(soe: SeatOperationEnum) {
                    // This message goes into the SwitchSeatOperation built on the next line.
                    val msg = "列表设置用户麦序"
                    val operation: SwitchSeatOperation = SwitchSeatOperation.getInstance(msg, soe, easeVoiceUser)
                    actionSheetDialog!!.dismissAllowingStateLoss()
                    EventBus.getDefault().post(operation)
                    EventBus.getDefault().post(RoomMemberListHide.getInstance("设置用户为管理员"))
                }
            })
    }
}
