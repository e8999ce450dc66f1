/*
 * Creates a new LogcatOutput entity in the shared part of a change scope and returns it to the
 * caller.
 */
package fleet.mercury.workspace.logcat

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.mercury.common.LogcatOutput

object LogcatProcessRunningLogcatReaderOutputEntityClosure1x2x1x2x4x1 : (ChangeScope) -> LogcatOutput {
  override fun invoke(changeScope: ChangeScope): LogcatOutput {
    return changeScope.shared {
      new(LogcatOutput)
    }
  }
}
