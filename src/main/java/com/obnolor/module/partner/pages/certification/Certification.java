/*
 * Result page for identity verification: it inflates its layout and keeps references to the
 * real-name and ID-number text views.
 */
package com.obnolor.module.partner.pages.certification;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.module.partner.R;

@Route(path = "/partner/result")
public class Certification extends BaseActivity {
    private AppCompatTextView tvName;
    private AppCompatTextView tvNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_certification);
        bindView();
    }

    private void bindView() {
        tvName = findViewById(R.id.tv_real_name);
        tvNumber = findViewById(R.id.tv_id_card_number);
    }
}
