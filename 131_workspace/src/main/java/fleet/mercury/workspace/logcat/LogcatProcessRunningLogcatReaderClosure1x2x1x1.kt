/*
 * Copies a logcat session's device serial, run id, cleared messages and app ids into a new
 * LogcatDeviceQuery.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession

internal class LogcatProcessRunningLogcatReaderClosure1x2x1x1(private val session: LogcatSession) : () -> LogcatDeviceQuery {
  override fun invoke(): LogcatDeviceQuery {
    return LogcatDeviceQuery(session.deviceSerial, session.deviceRunId, session.clearedMessages, session.allAppIds)
  }
}
