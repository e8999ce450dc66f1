package fleet.plugins.smartMode.frontend

import elnovia.model.PerformScope
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

/**
 * The entry's action: invalidates the caches of every diagnostics service in the plugin's scope, so the action returns at once.
 */
internal class SmartModePluginLoadClosure12x1x1(private val pluginScope: PluginScope) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    pluginScope.launch(block = SmartModePluginLoadClosure12x1x1x1())
  }
}
