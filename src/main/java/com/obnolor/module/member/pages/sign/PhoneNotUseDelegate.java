/*
 * Shows a tips screen whose only behaviour is an icon that closes the activity when tapped.
 */
package com.obnolor.module.member.pages.sign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.module.member.R;

@Route(path = "/member/phone/tips")
public class PhoneNotUseDelegate extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_phone_not_use);
        onBindView(savedInstanceState);
    }

    /**
     * savedInstanceState is passed through but not read here; the lookup needs the layout set
     * first, which is why onCreate calls setContentView before this method.
     */
    public void onBindView(@Nullable Bundle savedInstanceState) {
        View notUse = findViewById(R.id.icon_phone_not_use);
        notUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
