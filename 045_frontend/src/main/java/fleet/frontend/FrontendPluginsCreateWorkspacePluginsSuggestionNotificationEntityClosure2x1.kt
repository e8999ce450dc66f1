/*
 * Opens the plugins view in the window taken from the handler's action context and returns the
 * view entity that navigation produces.
 */
package fleet.frontend

import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.PluginsViewLocation
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.pluginsViewType
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.events.HandlerScope

class FrontendPluginsCreateWorkspacePluginsSuggestionNotificationEntityClosure2x1(private val handlerScope: HandlerScope) : suspend (CoroutineScope) -> ViewEntity<PluginsViewLocation> {
  override suspend fun invoke(scope: CoroutineScope): ViewEntity<PluginsViewLocation> {
    // Only the captured handler scope decides the window; the coroutine scope passed to invoke is
    // ignored.
    return pluginsViewType.navigate(
      PluginsViewLocation.JustOpen,
      ShowOpts(windowEntity = handlerScope.actionContext.getWindowEntity())
    )
  }
}
