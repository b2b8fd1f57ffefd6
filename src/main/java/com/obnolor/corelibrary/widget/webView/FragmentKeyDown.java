package com.obnolor.corelibrary.widget.webView;

import android.view.KeyEvent;

/**
 * A fragment that wants the key events of its activity first (a web page going back in its
 * history on the back key).
 */
public interface FragmentKeyDown {

    /**
     * @return true when the fragment consumed the key
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
