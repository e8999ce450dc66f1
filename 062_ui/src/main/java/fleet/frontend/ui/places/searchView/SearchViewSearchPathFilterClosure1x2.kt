/*
 * Adds a folder button with a "Select Folder" tooltip next to the search path filter.
 */
package fleet.frontend.ui.places.searchView

import fleet.compose.theme.components.SmallGhostButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel

internal class SearchViewSearchPathFilterClosure1x2(
  private val pluginScope: PluginScope,
  private val path: TextInputModel,
  private val searcher: Searcher,
  private val view: SearchViewEntity,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // The window entity is read from the context at render time. It is passed to the click closure
    // along with the path input, searcher and view.
    val window = context.getCurrent(LocalWindowEntity)
    context.withTooltip("Select Folder") {
      SmallGhostButton(
        icon = IconKeys.folder,
        enabled = hasAttachedWorkspaceRoots(),
        onClick = SearchViewSearchPathFilterClosure1x2x1x1(pluginScope, path, window, searcher, view)
      )
    }
  }
}
