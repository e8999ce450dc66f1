/*
 * Composes a tab header as two stacked rows inside a box with constraints. The first row fills the
 * box and lays out a leading gap, an optional icon and the title. The second row sits at the
 * centre-end and holds the close button when one is wanted, so the button overlays the title
 * instead of taking its own slot.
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class ViewTypeTabsViewWithOverlayCloseButtonClosure1x1(private val iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
                                                                private val rightPad: Dp,
                                                                private val builder: @Composable ElnoviaContext.(ViewHeaderStyle, ViewHeaderState) -> Unit,
                                                                private val style: ViewHeaderStyle,
                                                                private val state: ViewHeaderState,
                                                                private val isCloseButton: Boolean,
                                                                private val closingPolicy: ViewClosingPolicy) : @Composable (BoxWithConstraintsScope) -> Unit {
  @Composable
  override fun invoke(scope: BoxWithConstraintsScope) {
    with(scope) {
      Row(
        modifier = Modifier
          .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The 10.dp leading gap is always present. The extra 4.dp gap is added only when an icon
        // is drawn.
        Spacer(modifier = Modifier.width(10.dp))
        if (iconRenderer != null) {
          iconRenderer.invoke(this)
          Spacer(modifier = Modifier.width(4.dp))
        }
        // The end padding is applied outside the 200.dp cap. For example, with rightPad at 16.dp
        // the title and its padding can span up to 216.dp, and the last 16.dp stays free for the
        // overlaid button.
        withModifier(
          Modifier.tabRequiredWidth().padding(end = rightPad).widthIn(max = 200.dp)
        ) {
          builder(style, state)
        }
      }

      // The close button is overlaid at the end of the tab.
      Row(modifier = Modifier.align(Alignment.CenterEnd)) {
        if (isCloseButton) {
          closeButtonWithTooltip(closingPolicy, style)
        }
      }
    }
  }
}
