/*
 * Builds the view for a cross-file change location. It fetches the global patch for the location's
 * user and undo log reference, makes a tab from it, and gives a view with the location's display
 * name in the header and tabView as the renderer.
 */
package fleet.diff.frontend

import fleet.api.workspace.document.UndoApi
import fleet.common.undo.service
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList

internal class CrossFileChangeTabRegisterCrossTabChangeTabViewTypeClosure1x1(private val viewType: ViewTypeBuilder<CrossFileChangeTabLocation>, private val pluginScope: PluginScope) : suspend (CoroutineScope, CrossFileChangeTabLocation) -> View<CrossFileChangeTabLocation> {
  override suspend fun invoke(scope: CoroutineScope, location: CrossFileChangeTabLocation): View<CrossFileChangeTabLocation> {
    // The !! throws if no UndoApi service is available.
    val api = service(UndoApi.Companion)!!.api
    // toList suspends until the flow completes, so the tab is created only after all patches
    // arrive.
    val patches = api.getGlobalPatch(location.userId, location.globalUndoLogRef).toList()
    val tab = createTab(patches)
    return viewType.View(tab) {
      header {
        displayName = location.displayName
      }
      Renderer {
        tabView(pluginScope, tab)
      }
    }
  }
}
