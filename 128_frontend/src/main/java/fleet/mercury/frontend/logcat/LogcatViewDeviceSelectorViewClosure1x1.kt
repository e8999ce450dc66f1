/*
 * Suspend callback that stores the chosen device serial in one change, both on the shared session
 * and in the logcat settings, saving the session's device info and device list alongside it.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.runtime.MutableState

import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.AndroidDeviceSerial

import kotlinx.coroutines.CoroutineScope

internal class LogcatViewDeviceSelectorViewClosure1x1(
  private val session: LogcatSession,
  private val deviceSerial: MutableState<AndroidDeviceSerial>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Writes the device both to the shared session and to the logcat settings
    change {
      shared {
        set(session, LogcatSession.deviceSerialAttr, deviceSerial.value)
      }
      writeLogcatSettings {
        this@change.set(this, LogcatSettingsEntity.deviceSerialAttr, deviceSerial.value)
        this@change.set(this, LogcatSettingsEntity.deviceInfoAttr, session.deviceInfo)
        this@change.set(this, LogcatSettingsEntity.devicesAttr, session.devices)
      }
    }
  }
}
