/*
 * Draws the chevron button that toggles the search view between find and replace modes. The icon
 * points down in REPLACE mode and right in any other mode, and clicks go to a separate closure
 * built from the plugin scope and view.
 */
package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.GhostButton
import fleet.frontend.editor.SearchMode
import fleet.frontend.icons.IconKeys
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class SearchViewSearchModeChevronClosure1x1(
  private val view: SearchViewEntity,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // The icon is chosen from view.mode each time invoke runs, so it follows the current mode.
    context.GhostButton(
      if(view.mode == SearchMode.REPLACE) IconKeys.chevronDown else IconKeys.chevronRight,
      onClick = SearchViewSearchModeChevronClosure1x1x1(pluginScope, view)
    )
  }
}
