/*
 * Lays out a tab header's content in one vertically centred row that fills its box: an optional
 * icon with a 4dp gap, then the content from builder for the given style and state, then a blank
 * gap the width of the close button when one is shown. The box's width constraint decides whether
 * the tab counts as collapsed, and a collapsed tab with a close button shows no icon.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.frontend.layout.ViewHeaderState

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class ViewTypeTabsViewWithCloseButtonAlwaysOnClosure1x1x1(
  private val density: Density,
  private val iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
  private val isCloseButton: Boolean,
  private val rightPad: Dp,
  private val builder: @Composable ElnoviaContext.(
    style: ViewHeaderStyle,
    state: ViewHeaderState,
  ) -> Unit,
  private val style: ViewHeaderStyle,
  private val state: ViewHeaderState,
  private val closeButtonWidth: Dp,
) : @Composable (BoxWithConstraintsScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxWithConstraintsScope) {
    // The box's maximum width is converted from pixels to dp with the given density, and a width
    // exactly equal to tabMinWidth already counts as collapsed.
    val isTabCollapsed = density.run { boxScope.constraints.maxWidth.toDp() <= tabMinWidth }
    boxScope.Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
      // The icon is dropped only when both a close button is present and the tab is collapsed;
      // without a close button it stays even in a narrow tab.
      if (iconRenderer != null && !(isCloseButton && isTabCollapsed)) {
        iconRenderer()
        Spacer(Modifier.width(4.dp))
      }

      // This attribute decides the right gap between the following element and the tab row end
      val rightPadding = if (isCloseButton) 0.dp else rightPad

      // Because widthIn comes after padding, the 200dp cap bounds the content inside the end
      // padding rather than including it.
      withModifier(
        Modifier.tabRequiredWidth().padding(end = rightPadding).widthIn(max = 200.dp),
        ViewTypeTabsViewWithCloseButtonAlwaysOnClosure1x1x1x1x1(builder, style, state),
      )

      // Reserves space for the close button
      if (isCloseButton) {
        // This spacer stands in for rightPad, which is zero in this case.
        Spacer(Modifier.width(closeButtonWidth))
      }
    }
  }
}
