/*
 * Draws the divider placed between toolbar segments inside a row.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

/** 1dp vertical separator in the popup border color. */
internal object InlineCompletionToolbarSegmentSeparatorClosure : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    // fillMaxHeight stretches the box to the row's full height. Since the box has no content, only
    // its theme-colored background shows.
    row.Box(Modifier.width(1.dp).fillMaxHeight().background(row.theme[ThemeKeys.popupBorder]))
  }
}
