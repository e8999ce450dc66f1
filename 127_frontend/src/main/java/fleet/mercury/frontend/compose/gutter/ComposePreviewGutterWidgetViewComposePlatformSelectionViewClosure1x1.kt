/*
 * Builds the platform-selection menu for the preview gutter. When invoked with a column scope, it
 * maps each running platform to a menu action. Each action takes its label and icon from the
 * platform, and its callback is built from onClick and that platform. It then renders the actions
 * as a basic menu.
 */
package fleet.mercury.frontend.compose.gutter

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.BasicMenu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.buildMenu
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import elnovia.ElnoviaContext

internal class ComposePreviewGutterWidgetViewComposePlatformSelectionViewClosure1x1(
  private val elements: List<ComposePreviewRunningPlatform>,
  private val onClick: (ComposePreviewRunningPlatform) -> Unit,
) : (ColumnScope) -> Unit {

  override operator fun invoke(columnScope: ColumnScope) {
    // The cast assumes the column scope supplied by the caller is also a ElnoviaContext; any other
    // scope throws ClassCastException here.
    val context = columnScope as ElnoviaContext
    // The menu has one action per element, in list order. An empty list yields a menu with no
    // items.
    val menuItems = elements.map { element ->
      MenuItem.Action(
        label = element.label() + " Preview          ",
        iconKey = element.iconKey(),
        callback = ComposePreviewGutterWidgetViewComposePlatformSelectionViewClosure1x1x1x1(onClick, element)
      )
    }
    context.BasicMenu(buildMenu(menuItems), Modifier)
  }
}
