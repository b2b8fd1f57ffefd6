/*
 * Shows a member's number and signature, both read from the "info" fragment argument, and lets the
 * user copy the number to the clipboard. It also shows or hides the skills certification section
 * based on the logged-in user's role. initData uses the views that initView looks up, so initView
 * must run first.
 */
package com.obnolor.module.member.pages.profile.fg;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.MemberProfileBean;

/**
 * 认证信息展示
 */
public class UserProfileBaseData extends BaseFragment {

    private AppCompatTextView tvMemberId;
    private AppCompatTextView tvSignature;
    private LinearLayoutCompat llCertView;

    private MemberProfileBean.InfoBean infoBean;

    @Override
    protected int setLayout() {
        return R.layout.delegate_user_profile_base_info;
    }

    @Override
    protected void initView() {
        tvMemberId = fvbi(R.id.tv_member_id);
        tvSignature = fvbi(R.id.tv_signature);
        llCertView = fvbi(R.id.ll_skills_certification);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // The caller must put a serializable MemberProfileBean.InfoBean under the key "info". The
        // copy button reads this field later.
        infoBean = (MemberProfileBean.InfoBean) bundle.getSerializable("info");

        // Appending to a String turns the number into text before it is shown.
        tvMemberId.setText(infoBean.getNo() + "");
        tvSignature.setText(infoBean.getSignature());

        fvbi(R.id.tv_copy_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isFastClick drops rapid repeat taps, so one burst of taps copies once and shows
                // one toast.
                if (CommonUtil.isFastClick()) {
                    return;
                }

                // The toast appears only when CommonUtil.copy reports success.
                if (CommonUtil.copy(getContext(), infoBean.getNo() + "")) {
                    ToastUtil.showToast(getActivity(), "复制成功");
                }

            }
        });

        // If reading the user role throws, for example because no user data is stored, the error
        // is logged and the section keeps the visibility set in the layout.
        try {
            // 判断用户类型
            String userRole = UserDataUtils.getUserData().getRole();
            // The role is compared as a String against the consumer code. Consumers get the
            // certification section hidden, and every other role gets it shown.
            if (userRole.equals(CatConst.Role.CONSUMER.getCode() + "")) {
                llCertView.setVisibility(View.GONE);
            } else {
                llCertView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }


    }
}
