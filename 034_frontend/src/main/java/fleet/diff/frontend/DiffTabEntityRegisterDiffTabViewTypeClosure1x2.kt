/*
 * Turns a DiffLocation into a diff tab view. createDiffTab builds the tab from the location's name
 * and sides. The view's header, current location and renderer then all read from that one tab.
 * When no tab is created, the factory returns null instead of a view.
 */
package fleet.diff.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope
import fleet.navigation.frontend.api.DiffLocation

import kotlinx.coroutines.CoroutineScope

internal class DiffTabEntityRegisterDiffTabViewTypeClosure1x2(
  val viewTypeBuilder: ViewTypeBuilder<DiffLocation>,
  val pluginScope: PluginScope
) : suspend (CoroutineScope, DiffLocation) -> View<DiffLocation>? {
  // Returns null when no diff tab could be created for the location
  override suspend fun invoke(scope: CoroutineScope, location: DiffLocation): View<DiffLocation>? {
    return createDiffTab(location.name, location.left, location.right)?.let { tab ->
      viewTypeBuilder.View(tab) { _ ->
        header {
          displayName = tab.name
          tooltipText = "${tab.leftSideTitle.toTooltip()} - ${tab.rightSideTitle.toTooltip()}"
          icon = IconKeys.Vcs.diff
        }
        // The location is rebuilt from the editors' documents whenever this block runs, so it
        // follows the tab's current content, not the sides it was opened with.
        currentLocation {
          DiffLocation(
            name = tab.name,
            left = documentLocation(tab.leftSideTitle, tab.leftEditor.document),
            right = documentLocation(tab.rightSideTitle, tab.rightEditor.document)
          )
        }
        // The renderer uses the plugin scope captured when this factory was built.
        Renderer { _ ->
          renderDiffTab(pluginScope, tab)
        }
      }
    }
  }
}
