/*
 * Lays out the two scale captions, "Not likely" at the start and "Very likely" at the end, both in
 * the theme's secondary text colour.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

internal class NPSNotificationViewRenderNpsNotificationClosure3x2(
  private val popupView: ColumnScope,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText(
        "Not likely",
        getTheme().get(ThemeKeys.textSecondary),
      )
      // Taking all leftover width, the weighted spacer pushes the second caption to the row's far
      // end.
      Spacer(Modifier.weight(1.0f))
      UiText(
        "Very likely",
        getTheme().get(ThemeKeys.textSecondary),
        modifier = popupView.run { Modifier.align(Alignment.End) },
      )
    }
  }
}
