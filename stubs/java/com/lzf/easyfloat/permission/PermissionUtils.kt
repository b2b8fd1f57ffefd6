// Stand-in for EasyFloat's PermissionUtils: EasyFloat is not served here; only the members this app calls.
package com.lzf.easyfloat.permission

import android.app.Activity
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

/** Checks and asks for the overlay ("draw over other apps") permission. */
object PermissionUtils {

    internal const val REQUEST_CODE = 199

    @JvmStatic
    fun checkPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /**
     * Opens the system's overlay permission screen for this app; [onPermissionResult] hears whether
     * the permission is granted when the user comes back (at once when it is granted already).
     */
    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionResult: OnPermissionResult) {
        if (checkPermission(activity)) {
            onPermissionResult.permissionResult(true)
            return
        }
        PermissionFragment.pending = onPermissionResult
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction()
            .add(PermissionFragment(), PermissionFragment::class.java.name)
            .commitAllowingStateLoss()
    }
}

/** A view-less fragment that starts the permission screen and hears when the user comes back. */
@Suppress("DEPRECATION")
class PermissionFragment : Fragment() {

    companion object {
        internal var pending: OnPermissionResult? = null
    }

    override fun onActivityCreated(savedInstanceState: android.os.Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            return
        }
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + activity.packageName))
        try {
            startActivityForResult(intent, PermissionUtils.REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            finish(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            finish(PermissionUtils.checkPermission(activity))
        }
    }

    private fun finish(granted: Boolean) {
        val callback = pending
        pending = null
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        callback?.permissionResult(granted)
    }
}
