/*
 * Suspending function object that follows one device serial's connection states for the session's
 * project root. Each time that device reports Connected, it writes a fresh run id into the
 * session. The device serial is fixed when the object is built, so watching a different device
 * needs a new instance.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.AndroidDeviceSerial
import fleet.mercury.protocol.AndroidDeviceState
import fleet.mercury.protocol.MercuryAndroidDevicesApi
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter

internal class LogcatProcessRunningDeviceObserverClosure1x2x1(
    private val devicesApi: MercuryAndroidDevicesApi,
    private val session: LogcatSession,
    private val deviceSerial: AndroidDeviceSerial,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val projectRootId = session.sharedProjectRootEntity.id
        val states = devicesApi.observeConnectedDeviceState(projectRootId, deviceSerial)
        // Start a new run id each time the device (re)connects
        states.filter { it == AndroidDeviceState.Connected }.collect {
            // UID.random() runs once per emission, so every connection gets its own run id value.
            session.write() { current -> current.set(LogcatSession.deviceRunIdAttr, UID.random()) }
        }
    }
}
