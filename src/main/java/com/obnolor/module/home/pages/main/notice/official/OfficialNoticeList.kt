/*
 * Screen at the /home/official/notice/list route that shows official notices through an
 * OfficialNoticeListHandler and opens a tapped notice's url in the /home/web route. The handler
 * requests its first page while it is being constructed, so loading begins inside initView before
 * the click listener is attached.
 */
package com.obnolor.module.home.pages.main.notice.official

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obnolor.corelibrary.delegates.BaseActivity
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader
import com.obnolor.corelibrary.view.TopBar
import com.obnolor.module.home.R
import com.obnolor.module.home.entity.OfficialNoticeBean

@Route(path = "/home/official/notice/list")
class OfficialNoticeList : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.delegate_official_notice)
        initView()
    }

    private fun initView() {
        val topbar = findViewById<TopBar>(R.id.top_bar_common)
        topbar.setOnTopbarClickListenter(object : TopBar.topbarClickLinstener {
            // The left top-bar button closes the screen, and the right one does nothing.
            override fun leftClick() {
                finish()
            }

            override fun rightClick() {}
        })
        val refreshHeader = findViewById<CommonRefreshHeader>(R.id.crh_notice_refresh)
        val recyclerList = findViewById<RecyclerView>(R.id.rc_notice_message_list)
        val handler = OfficialNoticeListHandler(
                refreshHeader, 
                recyclerList, 
                R.layout.item_official_notice
        )
        handler.setListener(object : OfficialNoticeListHandler.CallBackListener {
            override fun childClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }

            override fun click(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Each row is cast to OfficialNoticeBean. A notice with a null or empty url is
                // ignored, and any other passes its url as the "url" extra.
                val bean = adapter.data[position] as OfficialNoticeBean
                if (bean.url.isNullOrEmpty())
                    return
                ARouter.getInstance()
                        .build("/home/web")
                        .withString("url", bean.url)
                        .navigation()
            }

        })
    }
}
