/*
 * Function object returning the current user profile from AppConf, possibly null.
 */
package com.obnolor.module.chat.room.panel.activity

import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.entity.UserProfileBean

internal object CurrentUserGetter : () -> UserProfileBean?{
    override fun invoke(): UserProfileBean? {
        return AppConf.getUser()
    }
}
