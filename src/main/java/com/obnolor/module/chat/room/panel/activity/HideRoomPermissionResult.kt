/*
 * Shows a toast saying the room cannot be minimized when float window permission is denied.
 */
package com.obnolor.module.chat.room.panel.activity

import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.obnolor.corelibrary.util.ToastUtil

internal class HideRoomPermissionResult : OnPermissionResult{
    override fun permissionResult(isOpen: Boolean) {
        if(!isOpen) ToastUtil.showToast("不开启悬浮窗权限无法最小化")
    }
}
