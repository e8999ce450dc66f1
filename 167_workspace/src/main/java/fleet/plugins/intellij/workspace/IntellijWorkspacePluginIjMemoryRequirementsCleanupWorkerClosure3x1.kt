/*
 * Deletes one captured memory requirement entity inside a change scope.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope

internal class IntellijWorkspacePluginIjMemoryRequirementsCleanupWorkerClosure3x1(val requirement: IJWorkspaceMemoryRequirementEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(scope) {
      requirement.delete()
    }
  }
}
