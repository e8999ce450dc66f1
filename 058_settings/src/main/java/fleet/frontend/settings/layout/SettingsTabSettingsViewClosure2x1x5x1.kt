/*
 * Click handler that opens the plugins view. Invoke starts a coroutine in the captured plugin
 * scope and returns at once. That coroutine navigates to the plugins view type with the JustOpen
 * location, in the window found from the handler's action context.
 */
package fleet.frontend.settings.layout

import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.PluginsViewLocation
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.pluginsViewType
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class SettingsTabSettingsViewClosure2x1x5x1(private val pluginScope: PluginScope) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    // The handler does not wait, and the window is looked up inside the coroutine when it runs,
    // not when the handler fires.
    pluginScope.launch {
      navigate(pluginsViewType, PluginsViewLocation.JustOpen, ShowOpts(window = scope.actionContext.getWindowEntity()))
    }
  }
}
