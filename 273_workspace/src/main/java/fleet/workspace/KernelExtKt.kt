/*
 * Ties a cleanup action on an entity to the workspace plugin's scope, and hands that scope to the
 * action when it runs.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.onDispose
import kotlinx.coroutines.DisposableHandle

fun <T : Entity> T.onDispose(
  action: (PluginScope) -> Unit = {},
): DisposableHandle {
  val scope = findPluginScope(WorkspacePlugin)
  return onDispose(scope) {
    action(scope)
  }
}
