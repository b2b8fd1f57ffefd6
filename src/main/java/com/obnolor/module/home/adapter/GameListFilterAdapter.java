/*
 * Lists filter groups, each with a name and a nested RecyclerView of its options. For each bound
 * group, convert builds a new GameFilterLabelAdapter over that group's options and lays them out
 * with a FlexboxLayoutManager so they wrap. Option clicks go to setMultiSelect, which keeps one
 * selected option per group and records its id in currentId for the owner to read.
 */
package com.obnolor.module.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.GameListFilterBean;

import java.util.List;

public class GameListFilterAdapter extends BaseQuickAdapter<GameListFilterBean, BaseViewHolder> {
    private Context context;
    private List<GameListFilterBean> data;
    /**
     * rcList and adapter hold only the last bound group's list and adapter, since every convert
     * overwrites them.
     */
    private RecyclerView rcList;
    private GameFilterLabelAdapter adapter;

    /**
     * Id of the most recently clicked option across all groups; it stays 0 until the first click.
     */
    public long currentId;

    public GameListFilterAdapter(int layoutResId, @Nullable List<GameListFilterBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, GameListFilterBean item) {
        holder.setText(R.id.tv_label_name, item.getName());
        List<GameListFilterBean.MatchBean> labelList = item.getBeans();
        rcList = holder.getView(R.id.rc_game_label_list);
        adapter = new GameFilterLabelAdapter(R.layout.item_multi_text2, labelList);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter argument is the child adapter that fired, and labelList is this
                // group's list, captured when the row was bound.
                setMultiSelect(adapter, view, position, labelList);
            }
        });
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        rcList.setLayoutManager(flexboxLayoutManager);
        rcList.setAdapter(adapter);
    }

    //单选:只保留点击的标签为选中状态
    private void setMultiSelect(BaseQuickAdapter adapter, View view, int position, List<GameListFilterBean.MatchBean> data) {
        GameListFilterBean.MatchBean bean = data.get(position);
        currentId = bean.getId();
        for (GameListFilterBean.MatchBean better : data) {
            better.setSelected(false);
        }
        bean.setSelected(true);
        // replaceData with the changed list makes the child adapter redraw, so each option picks
        // up its new background.
        adapter.replaceData(data);
    }
}
