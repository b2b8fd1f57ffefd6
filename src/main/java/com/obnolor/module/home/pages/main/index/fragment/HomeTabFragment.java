/*
 * Base for home tabs. It shares the list view and paging state, and subclasses must handle filter
 * changes. clearPageBean rewinds paging to the first page before a reload.
 */
package com.obnolor.module.home.pages.main.index.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.ui.refresh.PagingBean;

public abstract class HomeTabFragment extends BaseFragment {
    public RecyclerView rcHomeList;
    protected PagingBean bean;

    public abstract void setFilter(String game,Integer gender);

    public abstract void resetFilter();

    /**
     * Does nothing while bean is null, that is, before onCreate.
     */
    protected void clearPageBean(){
        if(bean != null){
            bean.setCurrent(1);
            bean.setPages(0);
            bean.setTotal(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so bean exists by the time the base class's creation
        // runs.
        bean = new PagingBean();
        super.onCreate(savedInstanceState);
    }
}
