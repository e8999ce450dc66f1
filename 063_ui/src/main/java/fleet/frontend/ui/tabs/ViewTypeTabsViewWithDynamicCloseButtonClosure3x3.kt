/*
 * Adapts the Boolean-keyed animated content slot to DynamicCloseButton, drawn in the captured row
 * with the captured closing policy and style.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import fleet.frontend.navigation.ViewClosingPolicy

internal class ViewTypeTabsViewWithDynamicCloseButtonClosure3x3(
  private val row: RowScope,
  private val closingPolicy: ViewClosingPolicy,
  private val style: ViewHeaderStyle,
) : @Composable (AnimatedVisibilityScope, Boolean) -> Unit {
  /**
   * The animation scope is not used. Only the visible flag is forwarded.
   */
  @Composable override fun invoke(animatedScope: AnimatedVisibilityScope, visible: Boolean) {
    row.DynamicCloseButton(visible, closingPolicy, style)
  }
}
