/*
 * A callable object that takes a CustomNotification and checks its content with TextUtils.isEmpty,
 * which treats null and zero length alike.
 */
package com.obnolor.module.chat.room.panel.presenter

import android.text.TextUtils
import com.netease.nimlib.sdk.msg.model.CustomNotification

private object CustomNotificationHandler : (CustomNotification) -> Unit {
    override fun invoke(notice: CustomNotification) {
        if (TextUtils.isEmpty(notice.content)) {
        }
    }
}
