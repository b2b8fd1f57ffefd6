// Stand-in for EasyFloat's OnPermissionResult: EasyFloat is not served here.
package com.lzf.easyfloat.interfaces

/** Whether the overlay ("draw over other apps") permission is granted after a request. */
interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
