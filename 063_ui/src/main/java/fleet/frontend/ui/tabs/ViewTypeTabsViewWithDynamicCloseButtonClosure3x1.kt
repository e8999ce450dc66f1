/*
 * Declares a composable row body for a tab header. It puts an animated slot keyed on the optional
 * icon renderer in front of a box holding the header content. The transition and the content of
 * the animated slot come from two closure objects, and a third one builds the box's content from
 * the captured builder, style and state. It keeps no state of its own.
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

internal class ViewTypeTabsViewWithDynamicCloseButtonClosure3x1(
  private val iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
  private val builder: @Composable ElnoviaContext.(ViewHeaderStyle, ViewHeaderState) -> Unit,
  private val style: ViewHeaderStyle,
  private val state: ViewHeaderState,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    // AnimatedContent switches content whenever the target changes, so replacing or removing the
    // icon renderer is animated rather than swapped instantly.
    row.AnimatedContent(
      targetState = Wrapper(iconRenderer),
      transitionSpec = ViewTypeTabsViewWithDynamicCloseButtonClosure3x1x1,
      content = ViewTypeTabsViewWithDynamicCloseButtonClosure3x1x2,
    )
    // The box caps the title at 200.dp. It forwards its minimum constraints so the builder's
    // content fills at least the width the box is given.
    row.Box(
      modifier = Modifier.tabRequiredWidth().widthIn(max = 200.dp),
      contentAlignment = Alignment.CenterStart,
      propagateMinConstraints = true,
      content = ViewTypeTabsViewWithDynamicCloseButtonClosure3x1x3(builder, style, state),
    )
  }
}
