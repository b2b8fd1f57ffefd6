package com.obnolor.corelibrary.widget.webView;

import android.graphics.Color;

import com.obnolor.corelibrary.R;

/**
 * The web page fragment of the dark (theme / dress-up) pages: the same as
 * {@link AgentWebFragment}, with a dark title bar. Arguments "url_key" and "title".
 */
public class AgentWebFragmentActivity extends AgentWebFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agentweb_night;
    }

    @Override
    protected int getIndicatorColor() {
        return Color.parseColor("#FFC34D");
    }
}
