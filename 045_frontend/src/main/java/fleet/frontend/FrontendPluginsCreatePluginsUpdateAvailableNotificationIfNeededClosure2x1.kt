/*
 * Suspending action that opens the plugins view in the window of the handler's action context and
 * returns the resulting view entity. The coroutine scope argument is not used.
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

class FrontendPluginsCreatePluginsUpdateAvailableNotificationIfNeededClosure2x1(private val handlerScope: HandlerScope) : suspend (CoroutineScope) -> ViewEntity<PluginsViewLocation> {
  override suspend fun invoke(scope: CoroutineScope): ViewEntity<PluginsViewLocation> {
    // The target window comes from the handler scope captured at construction, not from the
    // coroutine scope.
    return pluginsViewType.navigate(PluginsViewLocation.JustOpen,
                                    ShowOpts(windowEntity = handlerScope.actionContext.getWindowEntity()))
  }
}
