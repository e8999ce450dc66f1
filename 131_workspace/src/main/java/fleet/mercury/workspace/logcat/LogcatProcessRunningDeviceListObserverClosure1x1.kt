/*
 * Suspending function object that keeps the logcat session's device list in step with the
 * device-list flow for the session's shared project root. Each emitted list is written into the
 * session inside a write block. The same write picks a starting device only while no serial is set
 * yet.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.MercuryAndroidDevicesApi

import kotlinx.coroutines.CoroutineScope

internal class LogcatProcessRunningDeviceListObserverClosure1x1(
    private val devicesApi: MercuryAndroidDevicesApi,
    private val session: LogcatSession,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val projectRootId = session.sharedProjectRootEntity.id
        val flow = devicesApi.observeDeviceList(projectRootId)
        flow.collect { devices ->
            session.write() { current ->
                current.set(LogcatSession.devicesAttr, devices)

                // Select the first available device when none is chosen yet
                if (session.deviceSerial.isEmpty) {
                    // If the list is empty, firstOrNull returns null and the serial stays empty. A
                    // later non-empty emission can then still pick a device.
                    val firstAvailableDevice = devices.firstOrNull()
                    if (firstAvailableDevice != null) {
                        // The serial and the device info come from the same list element, so the
                        // two stored values refer to one device.
                        session.set(LogcatSession.deviceSerialAttr, firstAvailableDevice.serial)
                        session.set(LogcatSession.deviceInfoAttr, firstAvailableDevice)
                    }
                }
            }
        }
    }
}
