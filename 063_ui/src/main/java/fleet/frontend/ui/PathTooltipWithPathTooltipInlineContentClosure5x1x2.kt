/*
 * Inline content keyed by id that builds a modifier for a small circular mark coloured with the
 * theme's tertiary tooltip text colour; the same modifier results for every placeholder id.
 */
package fleet.frontend.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.Theme

internal class PathTooltipWithPathTooltipInlineContentClosure5x1x2(private val theme: Theme) : @Composable (ElnoviaContext, String) -> Unit {

  @Composable
  override fun invoke(context: ElnoviaContext, inlineContentId: String) {
    // Order matters: padding comes before size, so the 3 dp circle background sits inside 8 dp of
    // horizontal padding on each side.
    Modifier
      .padding(horizontal = 8.dp)
      .size(3.dp)
      .background(theme[ThemeKeys.tooltipTextTertiary], CircleShape)
  }
}
