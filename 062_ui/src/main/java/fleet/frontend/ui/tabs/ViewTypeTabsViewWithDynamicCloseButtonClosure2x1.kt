/*
 * Draws a tab's header inside a row: an animated icon slot, then a box holding the header that
 * builder produces for the given style and state. The icon slot's transition runs when the wrapped
 * iconRenderer changes. The box caps the header at 200dp and places it at the start, centred
 * vertically.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.frontend.layout.ViewHeaderState

import elnovia.ElnoviaContext

internal class ViewTypeTabsViewWithDynamicCloseButtonClosure2x1(
  private val iconRenderer: ElnoviaContext.() -> Unit,
  private val builder: ElnoviaContext.(style: ViewHeaderStyle, headerState: ViewHeaderState) -> Unit,
  private val style: ViewHeaderStyle,
  private val state: ViewHeaderState,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      AnimatedContent(
        targetState = Wrapper(iconRenderer),
        transitionSpec = ViewTypeTabsViewWithDynamicCloseButtonClosure2x1x1,
        content = ViewTypeTabsViewWithDynamicCloseButtonClosure2x1x2,
      )
      // propagateMinConstraints passes the box's minimum size on to the header, so the header is
      // stretched to at least that width.
      Box(
        modifier = Modifier.tabRequiredWidth()
          .widthIn(max = 200.dp),
        contentAlignment = Alignment.CenterStart,
        propagateMinConstraints = true,
        ViewTypeTabsViewWithDynamicCloseButtonClosure2x1x3(builder, style, state),
      )
    }
  }
}
