/*
 * Stores the captured device info as a logcat session's device info attribute through a shared
 * change scope, linking the session to that device's info.
 */
package fleet.mercury.workspace.logcat

import fleet.kernel.SharedChangeScope
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.AndroidDeviceInfo

class LogcatProcessRunningLogcatReaderClosure1x2x1x2x1(private val deviceInfo: AndroidDeviceInfo) : (SharedChangeScope, LogcatSession) -> Unit {
  override fun invoke(changeScope: SharedChangeScope, session: LogcatSession) {
    changeScope.set(session, LogcatSession.deviceInfoAttr, deviceInfo)
  }
}
