/*
 * Action handler that opens the smart mode dialog at the local host's user home directory.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.localHost
import fleet.kernel.plugins.PluginScope

import elnovia.model.ActionContext

class SmartModePluginLoadClosure4(private val pluginScope: PluginScope) : suspend (ActionContext) -> Unit {
  override suspend fun invoke(context: ActionContext) {
    // No local host means no dialog; a null userHome throws.
    localHost()?.let { localHost ->
      showOpenSmartModeDialog(localHost.fs.userHome!!, pluginScope)
    }
  }
}
