/*
 * Deletes the captured missing-toolchain-executable notification entity. The delete runs inside a
 * shared block of the change scope passed in.
 */
package fleet.workspace.python.toolchain

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.python.common.PythonMissingToolchainExecutableNotification

internal class CommonToolExecutableFlowClosure1x2x3x1(private val notification: PythonMissingToolchainExecutableNotification) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      delete(notification)
    }
  }
}
