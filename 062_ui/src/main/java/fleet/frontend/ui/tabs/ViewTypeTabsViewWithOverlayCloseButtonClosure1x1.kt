/*
 * Lays out a tab in a constrained box as two overlapping rows. The first row fills the box: a 10dp
 * gap, an optional icon with a 4dp gap, then the header from builder, capped in width and padded
 * at its end by rightPad. The second row is aligned centre-end and holds the close button with
 * tooltip when isCloseButton is set.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class ViewTypeTabsViewWithOverlayCloseButtonClosure1x1(
  private val iconRenderer: (ElnoviaContext.() -> Unit)?,
  private val rightPad: Dp,
  private val builder: ElnoviaContext.(style: ViewHeaderStyle, headerState: ViewHeaderState) -> Unit,
  private val style: ViewHeaderStyle,
  private val state: ViewHeaderState,
  private val isCloseButton: Boolean,
  private val closingPolicy: ViewClosingPolicy,
) : @Composable (BoxWithConstraintsScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxWithConstraintsScope) {
    with(boxScope) {
      Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Spacer(Modifier.width(10.dp))
        // With no renderer, both the icon and its 4dp gap are skipped, so the header starts 10dp
        // from the left edge.
        iconRenderer?.let { renderer ->
          renderer(this)
          Spacer(Modifier.width(4.dp))
        }
        // The 200dp cap applies inside the end padding, so rightPad is added to it, not taken from
        // it.
        withModifier(
          Modifier.tabRequiredWidth()
            .padding(end = rightPad)
            .widthIn(max = 200.dp),
          ViewTypeTabsViewWithOverlayCloseButtonClosure1x1x1x1(builder, style, state),
        )
      }
      // The close button is laid over the end of the tab content.
      Row(
        modifier = Modifier.align(Alignment.CenterEnd)
      ) {
        if (isCloseButton)
          closeButtonWithTooltip(closingPolicy, style)
      }
    }
  }
}
