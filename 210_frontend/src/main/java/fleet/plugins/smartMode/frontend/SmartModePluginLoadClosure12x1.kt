/*
 * Decides a presenter's visibility from the DiagnosticsService entities found by type. With none,
 * it hides the entry and stops. Otherwise it registers a callback built from the stored plugin
 * scope.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.DiagnosticsService
import elnovia.model.PresenterScope

/**
 * Dynamic presenter which hides the entry when there are no diagnostics services.
 */
internal class SmartModePluginLoadClosure12x1(pluginScope: PluginScope) : (PresenterScope) -> Unit {
  private val pluginScope = pluginScope

  override fun invoke(startScope: PresenterScope) {
    val services = byEntityType(DiagnosticsService::class)
    // Returning early here means a hidden entry never gets the callback.
    if (services.isEmpty()) {
      startScope.hidden = true
      return
    }

    startScope.callback(SmartModePluginLoadClosure12x1x1(pluginScope))
  }
}
