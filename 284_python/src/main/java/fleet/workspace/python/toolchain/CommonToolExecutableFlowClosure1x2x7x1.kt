/*
 * Removes the captured missing-toolchain-executable notification. The delete call runs within a
 * shared block opened on the given change scope.
 */
package fleet.workspace.python.toolchain

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.python.common.PythonMissingToolchainExecutableNotification

internal class CommonToolExecutableFlowClosure1x2x7x1(private val notification: PythonMissingToolchainExecutableNotification) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      delete(notification)
    }
  }
}
