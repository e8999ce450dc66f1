/*
 * Builds a menu of running preview platforms inside a column, with one action per platform. Each
 * action's click handler is a closure built from the shared onClick callback and that platform.
 */
package fleet.mercury.frontend.compose.gutter

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.BasicMenu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.buildMenu
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import elnovia.ElnoviaContext

/**
 * Holds the platform list and the callback. Each menu item's text is the platform label followed
 * by " Preview" and trailing spaces, and its icon comes from the platform's iconKey.
 */
internal class ComposePreviewGutterWidgetViewComposePlatformSelectionViewClosure1x1(
  private val elements: List<ComposePreviewRunningPlatform>,
  private val onClick: (ComposePreviewRunningPlatform) -> Unit
) : @Composable (ColumnScope) -> Unit {
  /**
   * The cast assumes the column scope is also a ElnoviaContext, and fails at runtime otherwise.
   */
  @Composable override fun invoke(column: ColumnScope) {
    (column as ElnoviaContext).BasicMenu(
      buildMenu(
        elements.map { element ->
          MenuItem.Action(
            text = element.label() + " Preview          ",
            iconKey = element.iconKey(),
            onClick = ComposePreviewGutterWidgetViewComposePlatformSelectionViewClosure1x1x1x1(onClick, element)
          )
        }
      ),
      Modifier
    )
  }
}
