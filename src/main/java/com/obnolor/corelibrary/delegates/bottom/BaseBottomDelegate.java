/*
 * An activity that shows one fragment at a time above a bottom bar of tabs. onCreate calls the
 * subclass hooks init, setIndexDelegate, setClickedColor and setItems in that order. It copies the
 * returned ordered map into ITEMS and splits it into the parallel lists TAB_BEAN and
 * ITEM_DELEGATE, which share one index. Every fragment is added hidden in a single transaction.
 * onBindView then inflates one tab view per entry, tags each with its index and shows the default
 * fragment. onClick reads that tag to hide the current fragment and show the chosen one, but only
 * when checkLogin allows it.
 */
package com.obnolor.corelibrary.delegates.bottom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnolor.corelibrary.R;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.util.glide.GlideApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description：底部导航栏基类
 */

public abstract class BaseBottomDelegate extends BaseActivity implements View.OnClickListener{

    // 存放底部按钮的信息
    private final ArrayList<BottomTabBean> TAB_BEAN = new ArrayList<>();
    // 和tab相对应的delegages fragments
    private final ArrayList<Fragment> ITEM_DELEGATE = new ArrayList<>();
    // 通过LinkedHashMap的方式将fragment和tab相关信息存储起来
    private final LinkedHashMap<BottomTabBean, Fragment> ITEMS = new LinkedHashMap<>();
    // 标记当前选中的Fragment
    private int mCurrentDelegate = 0;
    // 标记默认选择的Fragment
    private int mIndexDelegate = 0;
    // 标记底部选中的颜色
    private int mClickedColor = Color.RED;
    // 标记底部默认颜色
    private int nomalColor = Color.parseColor("#DEDEDE");

    /**
     * Set in onBindView; restColor and onClick use it, so onBindView must run before any tab is
     * clicked. Child i of the bar matches entry i of TAB_BEAN.
     */
    private LinearLayoutCompat mBottomBar = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_bottom);

        // 初始化数据
        init(savedInstanceState);
        // 默认显示的fragment
        mIndexDelegate = setIndexDelegate();
        // The default tab also starts as the current one, so the first click hides it.
        mCurrentDelegate = mIndexDelegate;
        // 默认选中的按钮颜色
        if (setClickedColor() != 0){
            mClickedColor = setClickedColor();
        }
        // 获取对应的Fragment
        final LinkedHashMap<BottomTabBean, Fragment> ITEMS = setItems(ItemBuilder.creater());
        // Map order becomes tab order. BottomTabBean does not override equals, so two beans with
        // equal fields are still separate keys.
        this.ITEMS.putAll(ITEMS);
        LinkedHashMap<BottomTabBean, Fragment> items = this.ITEMS;
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After recreation, the fragment manager restores the old fragments into the container.
        // They are removed in this same transaction so that only the fresh set remains.
        if (savedInstanceState != null){
            // 移除系统恢复的旧Fragment，避免与新添加的重叠
            final List<Fragment> restored = getSupportFragmentManager().getFragments();
            if (restored != null){
                for (Fragment fragment : restored){
                    if (fragment != null && fragment.getId() == R.id.bottom_bar_delegate_container){
                        transaction.remove(fragment);
                    }
                }
            }
        }
        for (Map.Entry<BottomTabBean, Fragment> item : items.entrySet()){
            final BottomTabBean key = item.getKey();
            final Fragment value = item.getValue();
            TAB_BEAN.add(key);
            ITEM_DELEGATE.add(value);
            // Each fragment starts hidden; onBindView shows the default one in a later
            // transaction.
            transaction.add(R.id.bottom_bar_delegate_container, value).hide(value);
        }
        transaction.commit();

        // 绑定视图
        onBindView(savedInstanceState);

    }

    public void onBindView(@Nullable Bundle savedInstanceState){
        mBottomBar = findViewById(R.id.bottom_bar);

        final int size = ITEMS.size();
        for (int i = 0; i < size; i++){
            // Inflating with a root attaches the item to mBottomBar, so it becomes child i only if
            // the bar started with no children.
            LayoutInflater.from(this).inflate(R.layout.bottom_item_icon_text_layout, mBottomBar);
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            // onClick reads this index back to pick both the bean and the fragment.
            item.setTag(i);
            item.setOnClickListener(this);
            // The item layout must have the icon as child 0 and the title as child 1, or these
            // casts fail.
            ImageView itemIcon = (ImageView) item.getChildAt(0);
            AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
            BottomTabBean bean = TAB_BEAN.get(i);
            // 初始化
            GlideApp.with(this).load(bean.getIconNormal()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(itemIcon);
            itemTitle.setText(bean.getTITLE());
            itemTitle.setTextColor(nomalColor);

            // Only the default tab gets the selected icon and color; every other tab keeps the
            // normal icon and the grey text.
            if (i == mIndexDelegate){
                GlideApp.with(this).load(bean.getIconSelected()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(itemIcon);
                itemTitle.setTextColor(mClickedColor);
            }
        }
        // mIndexDelegate must lie between 0 and size - 1; an empty map makes get throw.
        getSupportFragmentManager().beginTransaction().show(ITEM_DELEGATE.get(mIndexDelegate)).commit();
    }

    /**
     * Resets every tab to its normal icon and grey text, so onClick only has to highlight the
     * clicked one.
     */
    private void restColor(){
        final int count = mBottomBar.getChildCount();
        for (int i = 0; i < count; i++){
            RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            ImageView itemIcon = (ImageView) item.getChildAt(0);
            int iconNormal = TAB_BEAN.get(i).getIconNormal();
            GlideApp.with(getApplication()).load(iconNormal).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(itemIcon);
            AppCompatTextView itemText = (AppCompatTextView) item.getChildAt(1);
            itemText.setTextColor(nomalColor);
        }

    }

    @Override
    public void onClick(View v) {

        final int tag = (int) v.getTag();
        // A false result leaves everything as it was: no highlight change, no fragment switch, and
        // mCurrentDelegate kept.
        if (!checkLogin(tag)) return;
        restColor();
        RelativeLayout item = (RelativeLayout) v;
        ImageView itemIcon = (ImageView) item.getChildAt(0);
        int iconSelected = TAB_BEAN.get(tag).getIconSelected();
        GlideApp.with(this).load(iconSelected).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(itemIcon);
        AppCompatTextView itemText = (AppCompatTextView) item.getChildAt(1);
        itemText.setTextColor(mClickedColor);
        // If the current tab is clicked again, the same fragment is hidden and shown in one
        // transaction, so it stays visible.
        getSupportFragmentManager().beginTransaction().hide(ITEM_DELEGATE.get(mCurrentDelegate)).show(ITEM_DELEGATE.get(tag)).commit();
        mCurrentDelegate = tag;
    }

    public void onEventSetBubbles(){
        BottomTabBean bottomTabBean = TAB_BEAN.get(1);
    }

    /**
     * Runs right after setContentView, before the other hooks.
     */
    public abstract void init(@Nullable Bundle savedInstanceState);
    /**
     * Receives a new, empty ItemBuilder. The returned map's order fixes tab order and fragment
     * indices.
     */
    public abstract LinkedHashMap<BottomTabBean, Fragment> setItems(ItemBuilder builder);
    /**
     * A zero-based index into the order that setItems returned.
     */
    public abstract int setIndexDelegate();
    public abstract int setClickedColor();
    /**
     * 标记是否需要登录
     */
    public abstract boolean checkLogin(int position);

}
