/*
 * Activity that inflates the compere_delegate layout and then calls onBindView with the same
 * saved-state Bundle that onCreate received.
 */
package com.obnolor.module.member.pages.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.module.member.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 主播的个人详情
 */
public class CompereDelegate extends BaseActivity {

    private RecyclerView rcMainGameList;
    private ImageView ivAvatar;
    private AppCompatTextView tvUserName;
    private AppCompatTextView tvFans;
    private AppCompatTextView tvLabel;
    private LinearLayoutCompat liveBtn;
    private AppCompatTextView tvContent;
    private AppCompatTextView tvCount;
    private AppCompatTextView tvTimer;
    private CircleImageView ivAvatarMini;
    private View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compere_delegate);

        onBindView(savedInstanceState);

    }

    /**
     * Called from onCreate only after setContentView, so views of the compere_delegate layout
     * already exist when it runs; savedInstanceState is null on a first launch.
     */
    public void onBindView(@Nullable Bundle savedInstanceState ){

        rootView = rootView;

    }
}
