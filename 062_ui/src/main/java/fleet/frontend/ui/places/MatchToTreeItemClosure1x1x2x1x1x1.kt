/*
 * Draws a short access marker on one line with 4dp end padding. Write gives "w" in the theme's red
 * icon background, and ReadWrite gives "rw" in the secondary text color. Null or any other access
 * gives an empty string in the normal text color.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.codeinsight.Access
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ReadScope

internal class MatchToTreeItemClosure1x1x2x1x1x1(
  private val access: Access?,
  private val colors: ItemCellColors,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    val (text, color) = when (access) {
      // The theme lookup needs a ReadScope, so the box scope passed in is cast to one.
      Access.Write -> "w" to (boxScope as ReadScope).theme[ThemeKeys.iconBackgroundRed]
      Access.ReadWrite -> "rw" to colors.secondaryText
      else -> "" to colors.text
    }
    UiText(
      buildStringWithMatcher(text, null, color = color),
      style = TextStyleKeys.default,
      paragraphStyle = ElnoviaParagraphStyle.oneLine,
      modifier = Modifier.padding(end = 4.dp),
    )
  }
}
