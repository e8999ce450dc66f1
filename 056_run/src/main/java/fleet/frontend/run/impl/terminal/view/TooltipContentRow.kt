/*
 * Fills a tooltip row with a terminal's details. The display name comes first, in the primary
 * tooltip colour with multiline paragraph style. The profile name and path follow in the dimmed
 * colour.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.navigation.frontend.api.Profile

internal class TooltipContentRow(
  private val displayName: String,
  private val profile: Profile?,
  private val path: String?
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(row: RowScope) {
    row.UiText(
      text = displayName,
      style = ElnoviaParagraphStyle.multiline,
      color = row.getTheme()[ThemeKeys.tooltipTextPrimary]
    )

    // A null profile or path simply omits that text. The row therefore shows between one and three
    // texts, always in this order.
    profile?.let {
      row.UiText(
        text = it.name,
        color = row.getTheme()[ThemeKeys.textDimmed]
      )
    }

    path?.let {
      row.UiText(text = path, color = row.getTheme()[ThemeKeys.textDimmed])
    }
  }

}
