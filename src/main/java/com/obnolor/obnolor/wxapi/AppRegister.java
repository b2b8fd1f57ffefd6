/*
 * Reuses the shared WeChat app-registration template unchanged under this package.
 */
package com.obnolor.obnolor.wxapi;

import com.obnolor.corelibrary.wechat.template.AppRegisterTemplate;

public class AppRegister extends AppRegisterTemplate {
}
