/*
 * Draws the close button for one Boolean animation state by calling DynamicCloseButton in the
 * captured row scope, passing visible with the closing policy and style.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope

import fleet.frontend.navigation.ViewClosingPolicy

internal class ViewTypeTabsViewWithDynamicCloseButtonClosure2x3(
  private val rowScope: RowScope,
  private val closingPolicy: ViewClosingPolicy,
  private val style: ViewHeaderStyle,
) : @Composable (AnimatedVisibilityScope, Boolean) -> Unit {
  @Composable override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, visible: Boolean) {
    rowScope.DynamicCloseButton(visible, closingPolicy, style)
  }
}
