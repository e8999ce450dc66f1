/*
 * Renders the header row for a branch that has an upstream. A semibold "Unsynced commits" title
 * sits next to a dimmed label showing the outgoing and incoming commit counts.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

internal class GitSyncListViewSyncBranchWithUpstreamHeaderClosure1x1(
  private val outgoingCount: Long,
  private val incomingCount: Long,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // weight(1f, fill = false) lets the title shrink when space runs short without stretching
      // it, so the counter stays right after it.
      UiText(
        text = "Unsynced commits",
        style = TextStyleKeys.defaultSemiBold,
        modifier = Modifier.weight(1f, fill = false),
      )
      // The counts are joined with arrows: outgoing 2 and incoming 5 give "↑2 ↓5".
      UiText(
        text = "↑" + "$outgoingCount" + " ↓" + "$incomingCount",
        color = theme[ThemeKeys.textDimmed],
      )
    }
  }
}
