/*
 * Removes a session's logcat output entity through a shared change scope and clears the session's
 * link to it.
 */
package fleet.mercury.workspace.logcat

import fleet.kernel.SharedChangeScope
import fleet.mercury.common.LogcatSession

object LogcatProcessRunningLogcatReaderClosure1x2x1x2x4x1 : (SharedChangeScope, LogcatSession) -> Unit {
  override fun invoke(changeScope: SharedChangeScope, session: LogcatSession) {
    // The entity is deleted while the reference can still be read. When there is no entity, only
    // the attribute is cleared.
    session.logcatOutputEntity?.let { changeScope.delete(it) }
    changeScope.set(session, LogcatSession.logcatOutputEntityAttr, null)
  }
}
