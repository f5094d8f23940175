/*
 * Boots MainActivity under Robolectric and checks the replies it gives on device_info_channel.
 * Each test adjusts a shadowed system service, sends a bare method name through the engine's
 * messenger and compares the captured reply with an expected value. setup() drives the activity
 * through onCreate, where the engine is created, so the engine exists before any test sends.
 */
package be.dravavel.scan2go

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.location.LocationManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Returns what the handler passed to success, or the string notImplemented. The answer is read
     * right after send, so this relies on the reply arriving before send returns, and it gives
     * null if no reply is made.
     */
    private fun send(method: String): Any? {
        var answer: Any? = null
        activity.flutterEngine!!.dartExecutor.binaryMessenger.send("device_info_channel", MethodCall(method), object : MethodChannel.Result {
            override fun success(value: Any?) { answer = value }
            override fun notImplemented() { answer = "notImplemented" }
        })
        return answer
    }

    @Test
    fun getDeviceInfo() {
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 1000; totalMem = 4000; lowMemory = true })
        assertEquals(mapOf("availableRam" to 1000L, "totalRam" to 4000L, "lowMemory" to true), send("getDeviceInfo"))
    }

    @Test
    fun getLocationMode() {
        val locationManager = shadowOf(activity.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        assertEquals(3, send("getLocationMode"))
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        assertEquals(1, send("getLocationMode"))
    }

    @Test
    fun getDeviceManagementInfo() {
        // With no active admin set, the device is expected to report itself as unmanaged.
        assertEquals(false, (send("getDeviceManagementInfo") as Map<*, *>)["isManaged"])
        shadowOf(activity.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(ComponentName("p", "p.Admin"))
        val info = send("getDeviceManagementInfo") as Map<*, *>
        assertEquals(true, info["isManaged"])
        // Matches ComponentName's short flattened form, which shortens a class in the same package
        // to a leading dot.
        assertEquals(listOf("p/.Admin"), info["activeAdmins"])
    }

    @Test
    fun unknownMethod() {
        assertEquals("notImplemented", send("getBattery"))
    }
}
