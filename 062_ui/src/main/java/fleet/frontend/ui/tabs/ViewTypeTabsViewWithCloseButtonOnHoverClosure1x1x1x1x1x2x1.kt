/*
 * Composes a row's contents: a dimmed platform-dependent modifier-key prefix, a 4dp gap, then
 * optional tooltip text in the primary tooltip colour.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.util.os.Os
import elnovia.ElnoviaContext

internal class ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x2x1(
  private val tooltipText: String?,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    // The cast requires the caller's RowScope to also be an ElnoviaContext; any other RowScope
    // throws ClassCastException here.
    with(rowScope as ElnoviaContext) {
      // The prefix is chosen by checking Os.isMac() each time this composes.
      UiText(
        if (Os.isMac()) "\u2318 +" else "Control +",
        color = theme[ThemeKeys.textDimmed]
      )
      Spacer(Modifier.width(4.dp))
      // When tooltipText is null, only the prefix and the gap are shown; otherwise the text uses
      // the multiline paragraph style.
      tooltipText?.let {
        UiText(
          it,
          theme[ThemeKeys.tooltipTextPrimary],
          paragraphStyle = ElnoviaParagraphStyle.multiline,
        )
      }
    }
  }
}
