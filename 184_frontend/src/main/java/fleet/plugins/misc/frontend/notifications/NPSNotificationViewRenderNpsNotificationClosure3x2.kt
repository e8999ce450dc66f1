/*
 * Draws the scale legend row: "Not likely" at the start, a weighted spacer, then "Very likely" at
 * the end, both in the theme's secondary text color.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

internal class NPSNotificationViewRenderNpsNotificationClosure3x2(
  private val popupView: ColumnScope
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      UiText(
        "Not likely",
        theme[ThemeKeys.textSecondary]
      )

      // Weight 1 takes all leftover width, pushing the two labels to opposite ends.
      Spacer(Modifier.weight(1f))

      UiText(
        "Very likely",
        theme[ThemeKeys.textSecondary],
        modifier = with(popupView) { Modifier.align(Alignment.End) }
      )
    }
  }
}
