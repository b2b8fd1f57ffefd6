/*
 * Fragment that shows a paged, refreshable list of chat-room orders. initView finds the list and
 * refresh views and hands them to RoomOrderListRefreshHandler, which starts loading the first page
 * as soon as it is built. It then installs the click listener. Row taps do nothing. A tap on a
 * child view of a row whose status is 1 opens the audio live-room route with that order's ids.
 */
package com.obnolor.module.order.pages.quickOrder.roomList;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.ChatRoomOrderBean;

public class RoomOrderList extends BaseFragment {


    private RecyclerView rcNoticeList;
    private CommonRefreshHeader refresh;
    private RoomOrderListRefreshHandler refreshHandler;

    @Override
    protected int setLayout() {
        return R.layout.delegate_quick_notice_list;
    }


    @Override
    protected void initData() {
    }

    @Override
    public void initView() {
        rcNoticeList = rootView.findViewById(R.id.rc_quick_notice_list);
        refresh = rootView.findViewById(R.id.rf_list_wrap);
        // Both views must be found before this line because the handler's constructor sends the
        // first request. The layout id is the row layout its adapter inflates.
        refreshHandler = new RoomOrderListRefreshHandler(refresh, rcNoticeList, R.layout.order_module_room_order_list_item);
        refreshHandler.setListener(new RoomOrderListRefreshHandler.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void clickChild(BaseQuickAdapter adapter, View view, int position) {

                // position indexes the adapter's data list, which holds the ChatRoomOrderBean rows
                // the handler loaded. A row with any status other than 1 ignores the tap.
                ChatRoomOrderBean chatRoomOrderBean = (ChatRoomOrderBean) adapter.getData().get(position);
                if (chatRoomOrderBean.getStatus() == 1) {
                    ARouter.getInstance().build("/room/chat/audio/live/create")
                            .withBoolean("isJoin", true)
                            .withString("roomId", chatRoomOrderBean.getChatRoomId())
                            .withString("chatId", chatRoomOrderBean.getRoomId())
                            .withString("chatRoomName", "")
                            .navigation();
                }

            }
        });

    }

}
