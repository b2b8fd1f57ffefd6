package com.obnolor.corelibrary.delegates;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's Java fragments: inflates {@link #setLayout()}, binds ButterKnife to it, then
 * calls {@link #initView()} and {@link #initData()} once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    /** The inflated layout; set in onCreateView. */
    protected View rootView;
    protected Context mContext;
    protected Activity mActivity;

    private Unbinder mUnbinder = null;

    /** The layout resource of this fragment. */
    protected abstract int setLayout();

    /** Finds and sets up the views; runs after the layout is inflated and bound. */
    protected abstract void initView();

    /** Loads the fragment's data; runs after {@link #initView()}. */
    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setLayout(), container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /** findViewById on the fragment's layout. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T fvbi(int resId) {
        return (T) rootView.findViewById(resId);
    }
}
