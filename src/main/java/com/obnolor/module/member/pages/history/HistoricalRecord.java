/*
 * Screen for the ARouter path on the class that lists member records. It reads an integer "index"
 * from the launching intent, uses it to pick the top bar title and passes it as the list type to
 * HistoricalListRefreshHandler, which loads and shows the pages. Tapping the ll_wrap child of a
 * row opens the member profile route for that row's id.
 */
package com.obnolor.module.member.pages.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.pages.history.list.HistoricalListRefreshHandler;

@Route(path = "/member/history/record")
public class HistoricalRecord extends BaseActivity {

    private RecyclerView recyclerView;
    private CommonRefreshHeader refreshHeader;
    private HistoricalListRefreshHandler refreshHandler;
    private TopBar topBar;
    private int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_historical_member_record);
        // A missing extra gives 0, which takes the else branch below, like any value other than 2.
        index = getIntent().getIntExtra("index", 0);

        initView();

    }

    private void initView() {
        topBar = findViewById(R.id.top_bar_position);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // Only 2 selects the first title; the handler uses the same 2 to pick its empty-state
        // layout.
        if (index == 2) {
            topBar.setTitle("最近来访");
        } else {
            topBar.setTitle("浏览足迹");
        }

        recyclerView = findViewById(R.id.rl_list_record);
        refreshHeader = findViewById(R.id.rf_refresh_record);
        // The constructor starts the first request at once; clicks reach the listener only after
        // that request succeeds and binds them, and the listener is checked at click time, so
        // setting it afterwards loses nothing.
        refreshHandler = new HistoricalListRefreshHandler(refreshHeader, recyclerView, R.layout.item_historical_member_record, index);
        refreshHandler.setListener(new HistoricalListRefreshHandler.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_wrap) {
                    // position indexes the adapter's data list, which the handler fills with
                    // UserProfileBean objects, hence the cast.
                    String memberId = ((UserProfileBean) adapter.getData().get(position)).getId();
                    ARouter.getInstance().build("/member/user/profile")
                            .withString("memberId", memberId)
                            .navigation();
                }

            }
        });


    }
}
