/*
 * Reuses the shared WeChat entry template unchanged under this app's package.
 */
package com.obnolor.obnolor.wxapi;

import com.obnolor.corelibrary.wechat.template.WXEntryTemplate;

public class WXEntryActivity extends WXEntryTemplate {
}
