/*
 * Checks how UserDataUtils stores the signed-in member under Robolectric. Saving JSON returns the
 * parsed profile and sets the token in AppConf, reading gives back the stored fields, and clearing
 * leaves no user. Stored text that cannot be parsed makes getUserData return null and removes that
 * text from LattePreference.
 */
package com.obnolor.corelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.util.storage.LattePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataUtilsTest {

    @Test
    public void savedUserIsReadBackAndClearedOnSignOut() {
        // Each test calls init with the Robolectric application before any storage call.
        AppConf.init(RuntimeEnvironment.getApplication());
        UserProfileBean saved = UserDataUtils.saveUserData("{\"memberId\":\"7\",\"token\":\"t-7\",\"nickname\":\"喵\"}");

        assertEquals("7", saved.getMemberId());
        assertEquals("t-7", AppConf.getToken());
        assertEquals("喵", UserDataUtils.getUserData().getNickname());

        UserDataUtils.clearUserData();
        assertNull(UserDataUtils.getUserData());
    }

    @Test
    public void unreadableOrMissingStoredUserGivesNullAndIsCleared() {
        AppConf.init(RuntimeEnvironment.getApplication());
        LattePreference.setAppUser("{\"memberId\":");

        assertNull(UserDataUtils.getUserData());
        assertNull(LattePreference.getAppUser());
        // The configurator is left with an empty member, not the broken one.
        assertNull(AppConf.getUser().getMemberId());

        // A second read also gives null, now from the emptied storage rather than from a failed
        // parse.
        assertNull(UserDataUtils.getUserData());
    }
}
