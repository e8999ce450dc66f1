/*
 * Wraps a plugin resolution mode in a change that, when run, applies the nested closure inside the
 * shared part of the change scope.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.kernel.shared

internal class WorkspacePluginsPluginsConfigResolutionClosure2x1(private val pluginsMode: PluginConfigResolutionMode) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared(WorkspacePluginsPluginsConfigResolutionClosure2x1x1(pluginsMode))
  }
}
