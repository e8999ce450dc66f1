/*
 * Sets a logcat session's output entity attribute to the captured LogcatOutput through a shared
 * change scope, linking an existing output entity to that session.
 */
package fleet.mercury.workspace.logcat

import fleet.kernel.SharedChangeScope
import fleet.mercury.common.LogcatOutput
import fleet.mercury.common.LogcatSession

class LogcatProcessRunningLogcatReaderClosure1x2x1x2x4x2(private val outputEntity: LogcatOutput) : (SharedChangeScope, LogcatSession) -> Unit {
  override fun invoke(changeScope: SharedChangeScope, session: LogcatSession) {
    changeScope.set(session, LogcatSession.logcatOutputEntityAttr, outputEntity)
  }
}
