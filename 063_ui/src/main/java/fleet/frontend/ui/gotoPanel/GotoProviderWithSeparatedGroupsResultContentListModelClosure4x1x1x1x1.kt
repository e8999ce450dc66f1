/*
 * Draws a row's tail text as one UI text, highlighting the parts the matcher finds in the
 * secondary text color and trimming overflow in the middle.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys


import elnovia.ElnoviaContext

internal class GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1x1x1x1(
  private val colors: ItemCellColors,
  private val matcher: GotoMatcher,
  private val tailText: String,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The withTooltip context is the receiver both for building the highlighted string and for
   * UiText.
   */
  @Composable override fun invoke(withTooltip: ElnoviaContext) {
    withTooltip.UiText(
      text = withTooltip.buildStringWithMatcher(
        originText = tailText,
        matcher = matcher.toMatcher(),
        highlighted = colors.secondaryText,
      ),
      style = TextStyleKeys.default,
      trim = Trim.Middle,
    )
  }
}
