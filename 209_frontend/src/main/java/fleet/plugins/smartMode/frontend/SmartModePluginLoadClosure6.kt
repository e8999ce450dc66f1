/*
 * Startup task that runs smartModeProblemWorker with the plugin scope; the coroutine scope
 * argument it receives is not used.
 */
package fleet.plugins.smartMode.frontend

import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

class SmartModePluginLoadClosure6(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    smartModeProblemWorker(pluginScope)
  }
}
