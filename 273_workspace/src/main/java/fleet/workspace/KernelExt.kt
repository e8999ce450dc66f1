/*
 * Lets any entity register a disposal callback tied to the workspace plugin's scope, and hands
 * that same scope to the callback.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.onDispose
import kotlinx.coroutines.DisposableHandle

/**
 * The plugin scope is looked up once, at registration time, not when disposal happens.
 */
fun <T : Entity> T.onDispose(action: (PluginScope) -> Unit = {}): DisposableHandle =
  findPluginScope(WorkspacePlugin).let { scope ->
    onDispose(scope) {
      action(scope)
    }
  }
