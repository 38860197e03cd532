package com.common.utils.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object PermissionRequestUtils {

    private const val TAG = "PermissionRequestFragment"
    private const val REQUEST_CODE = 0x100

    /**
     * Reports onSuccessful at once when every permission is already granted; otherwise asks for
     * them and reports onSuccessful when all are granted, onFailure with the denied ones if not.
     */
    fun requestPermission(activity: FragmentActivity, callback: PermissionCallback, permissions: Array<String>) {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            callback.onSuccessful(permissions.toMutableList())
            return
        }
        val fragment = PermissionFragment()
        fragment.callback = callback
        fragment.permissions = permissions
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        fragment.requestPermissions(permissions, REQUEST_CODE)
    }

    interface PermissionCallback {
        fun onSuccessful(permissions: MutableList<String>)

        fun onFailure(permissions: MutableList<String>)
    }

    /**
     * Headless fragment that receives the answer to the permission request, then removes itself.
     */
    class PermissionFragment : Fragment() {
        var callback: PermissionCallback? = null
        var permissions: Array<String> = arrayOf()

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) {
                return
            }
            // Read back from the system: a cancelled request (empty results) counts as denied.
            val denied = this.permissions.filter {
                ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
            }
            if (denied.isEmpty()) {
                callback?.onSuccessful(this.permissions.toMutableList())
            } else {
                callback?.onFailure(denied.toMutableList())
            }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
