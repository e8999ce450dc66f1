/*
 * Renders a placeholder tree row for content still loading: a gap, a spinner and an italic
 * "Loading…" label, all in the secondary text color, wrapped in Delayed.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

/**
 * Holds only the colors, since the label text is fixed.
 */
internal class FileWorkspaceTreeItemImplRenderClosure1x2x2(
  private val colors: ItemCellColors,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // All three elements sit inside Delayed, so they are shown or held back together.
    Delayed {
      Spacer(Modifier.width(8.dp))
      Spinner(colors.secondaryText)
      UiText(
        "Loading…",
        colors.secondaryText,
        TextStyleKeys.defaultItalic,
        modifier = Modifier.padding(horizontal = 4.dp),
      )
    }
  }
}
