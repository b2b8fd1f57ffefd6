/*
 * Reuses the shared WeChat payment-result entry template unchanged here.
 */
package com.obnolor.obnolor.wxapi;

import com.obnolor.corelibrary.wechat.template.WXPayEntryTemplate;

public class WXPayEntryActivity extends WXPayEntryTemplate {
}
