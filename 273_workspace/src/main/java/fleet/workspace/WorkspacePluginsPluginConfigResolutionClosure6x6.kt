/*
 * Removes every WorkspacePluginsResolutionProblemEntity within one shared change; with none
 * present, nothing is deleted.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.plugins.WorkspacePluginsResolutionProblemEntity
import fleet.kernel.shared

internal object WorkspacePluginsPluginConfigResolutionClosure6x6: (ChangeScope) -> Unit {
  override operator fun invoke(scope: ChangeScope) {
    scope.shared {
      WorkspacePluginsResolutionProblemEntity.all().forEach {
        delete(it)
      }
    }
  }
}
