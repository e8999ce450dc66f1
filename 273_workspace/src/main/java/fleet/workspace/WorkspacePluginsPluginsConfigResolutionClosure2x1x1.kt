/*
 * Stores the config carried by a Resolved plugins mode as a new
 * WorkspaceResolvedPluginsConfigEntity in the given shared change scope.
 */
package fleet.workspace

import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity
import fleet.kernel.SharedChangeScope

internal class WorkspacePluginsPluginsConfigResolutionClosure2x1x1(private val pluginsMode: PluginConfigResolutionMode): (SharedChangeScope) -> Unit {
  override operator fun invoke(scope: SharedChangeScope) {
    scope.new(WorkspaceResolvedPluginsConfigEntity) {
      // pluginsMode must be PluginConfigResolutionMode.Resolved; for any other mode this cast
      // throws ClassCastException.
      it[WorkspaceResolvedPluginsConfigEntity.resolvedPluginsConfigAttr] = (this@WorkspacePluginsPluginsConfigResolutionClosure2x1x1.pluginsMode as PluginConfigResolutionMode.Resolved).config
    }
  }
}
