/*
 * Runs debugSessionWorker with the stored plugin scope each time this suspending function object
 * is invoked.
 */
package fleet.workspace.debug

import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

internal class DebugWorkspacePluginLoadClosure7(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    debugSessionWorker(pluginScope)
  }
}
