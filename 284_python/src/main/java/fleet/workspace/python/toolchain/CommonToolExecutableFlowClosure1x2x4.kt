/*
 * Returns true when the missing-executable notification no longer exists. It also returns true
 * when the venv entities found by the project root's file address differ from the captured set.
 * The existence check comes first, so the entity lookup is skipped once the notification is gone.
 */
package fleet.workspace.python.toolchain

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.fs.SharedProjectRootEntity
import fleet.python.common.PythonMissingToolchainExecutableNotification
import fleet.workspace.python.VenvEntity

internal class CommonToolExecutableFlowClosure1x2x4(private val notification: PythonMissingToolchainExecutableNotification, private val projectRoot: SharedProjectRootEntity,
                                                    private val venvs: Set<VenvEntity>) : () -> Boolean {
  override fun invoke(): Boolean = !notification.exists() ||
                                   VenvEntity.projectRootAddressAttr.entities(projectRoot.fileAddress) != venvs
}
