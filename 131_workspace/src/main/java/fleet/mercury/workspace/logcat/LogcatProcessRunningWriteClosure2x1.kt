package fleet.mercury.workspace.logcat

import fleet.kernel.SharedChangeScope
import fleet.mercury.common.LogcatSession

/**
 * Runs the write block on the session inside the shared change.
 */
internal class LogcatProcessRunningWriteClosure2x1(
  private val block: SharedChangeScope.(LogcatSession) -> Unit,
  private val session: LogcatSession,
) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    changeScope.block(session)
  }
}
