/*
 * Deletes the captured project root when invoked, running the deletion through shared on the given
 * change scope.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.shared

internal class ProjectRootActivationActivateProjectRootClosure3x5x1(private val root: SharedProjectRootEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    shared(scope) { delete(root) }
  }
}
