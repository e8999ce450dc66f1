/*
 * Zero-argument function object that reads the session's device serial each time it is called,
 * rather than holding a copy.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.AndroidDeviceSerial

internal class LogcatProcessRunningDeviceObserverClosure1x1(
    private val session: LogcatSession,
) : () -> AndroidDeviceSerial
{
    override fun invoke(): AndroidDeviceSerial {
        return session.deviceSerial
    }
}
