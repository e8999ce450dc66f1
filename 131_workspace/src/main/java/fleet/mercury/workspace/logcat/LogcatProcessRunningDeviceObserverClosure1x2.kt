/*
 * Wraps a suspending callback that takes a scope and a device serial, and hands each call to
 * durable together with a per-device observer.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.AndroidDeviceSerial
import fleet.mercury.protocol.MercuryAndroidDevicesApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

class LogcatProcessRunningDeviceObserverClosure1x2(
  private val devicesApi: MercuryAndroidDevicesApi,
  private val session: LogcatSession,
) : suspend (CoroutineScope, AndroidDeviceSerial) -> Unit {
  /**
   * Each call builds a new observer that binds the captured devices API and session to this
   * serial.
   */
  override suspend fun invoke(scope: CoroutineScope, deviceSerial: AndroidDeviceSerial) {
    // Observes the device in a retrying block that survives connection loss
    durable(LogcatProcessRunningDeviceObserverClosure1x2x1(devicesApi, session, deviceSerial))
  }
}
