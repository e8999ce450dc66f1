package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/**
 * The message of the unavailable detached item, drawn in the cell's secondary text color.
 */
internal class DebugVariablesViewUnavailableDetachedDebugChildrenItemClosure1x2x1(
  private val tooltipText: String,
  private val colors: ItemCellColors,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(anchorContext: ElnoviaContext) {
    anchorContext.UiText(tooltipText, colors.secondaryText)
  }
}
