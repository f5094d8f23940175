/*
 * Answers calls from the Dart side over one method channel, returning device memory figures, a
 * coarse location mode code, or device administration status. configureFlutterEngine registers the
 * handler when the engine is set up. Each of the three recognised method names runs one private
 * helper and passes its value to result.success. Any other name gets notImplemented.
 */
package be.dravavel.scan2go

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.location.LocationManager
import android.os.Build
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity: FlutterActivity() {
    /**
     * This name must match the Dart side's MethodChannel name exactly, or calls never reach this
     * handler.
     */
    private val CHANNEL = "device_info_channel"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler { call, result ->
            if (call.method == "getDeviceInfo") {
                result.success(getDeviceInfoNative())
            } else if (call.method == "getLocationMode") {
            result.success(getLocationMode())
            } else if (call.method == "getDeviceManagementInfo") {
            result.success(getDeviceManagementInfo())
        } else {
                result.notImplemented()
            }
        }
    }

    private fun getLocationMode(): Int {
    return try {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 3 when the network provider is enabled, otherwise 1; -1 if the check fails
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 3 else 1
    } catch (e: Exception) {
        -1
    }
    }

    private fun getDeviceManagementInfo(): Map<String, Any?> {
    return try {
        val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // activeAdmins can be null when no admin is active, so the fallback gives an empty list;
        // each admin component is sent as its short string form.
        val admins = dpm.activeAdmins?.map { it.flattenToShortString() } ?: emptyList<String>()

        val pkg = applicationContext.packageName
        val isDeviceOwner = dpm.isDeviceOwnerApp(pkg)
        val isProfileOwner = dpm.isProfileOwnerApp(pkg)

        // A single active admin is enough for true even when both owner flags are false.
        val isManaged = admins.isNotEmpty() || isDeviceOwner || isProfileOwner

        mapOf(
            "isManaged" to isManaged,
            "isDeviceOwner" to isDeviceOwner,
            "isProfileOwner" to isProfileOwner,
            "activeAdmins" to admins,
            "manufacturer" to (Build.MANUFACTURER ?: ""),
            "model" to (Build.MODEL ?: "")
        )
    } catch (e: Exception) {
        // On any exception the map holds only this key, so Dart callers must check for "error"
        // before reading the other keys.
        mapOf("error" to (e.message ?: "unknown"))
    }
}

    private fun getDeviceInfoNative(): Map<String, Any> {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        // getMemoryInfo fills memInfo in place rather than returning a new object.
        am.getMemoryInfo(memInfo)
        // availMem and totalMem are byte counts, and lowMemory is the system's own low-memory
        // flag.
        return mapOf(
            "availableRam" to memInfo.availMem,
            "totalRam" to memInfo.totalMem,
            "lowMemory" to memInfo.lowMemory
        )
    }
}
