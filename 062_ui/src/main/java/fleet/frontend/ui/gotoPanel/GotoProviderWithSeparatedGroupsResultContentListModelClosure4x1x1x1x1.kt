/*
 * Renders an item's tail text as one UiText, built by buildStringWithMatcher from the
 * GotoMatcher's converted matcher with the cell's secondary text color as the base color, in the
 * default text style with middle trimming.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

internal class GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1x1x1x1(
  private val colors: ItemCellColors,
  private val matcher: GotoMatcher,
  private val tailText: String
) : (ElnoviaContext.() -> Unit) {
  override operator fun invoke(withTooltip: ElnoviaContext): Unit {
    withTooltip.UiText(
      text = withTooltip.buildStringWithMatcher(
        base = tailText,
        matcher = matcher.toMatcher(),
        baseColor = colors.secondaryText
      ),
      style = TextStyleKeys.default,
      trim = Trim.Middle
    )
  }
}
