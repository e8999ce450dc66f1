/*
 * Renders the header row of the statistics view. It shows a reload button or a spinner, followed
 * by the statistics type's title and the total size of all loaded entity stats. Its state comes
 * from two cells: stats and tick.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.util.formatFileSize
import elnovia.StateCell
import elnovia.ui.withModifier

internal class DatabaseStatisticsStatsViewClosure2x1x1(
  private val stats: List<EntityStats>?,
  private val statsState: StateCell<List<EntityStats>?>,
  private val tick: StateCell<Int>,
  private val statisticsType: DatabaseStatisticsType
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // Reload button once stats are loaded, a spinner while they are being collected
    if (stats != null) {
      // Reload sets stats back to null, which brings the spinner back, and increments tick in the
      // same click.
      GhostButton(IconKeys.reload) { statsState.update { null }; tick.update { it + 1 } }
    }
    else {
      withModifier(Modifier.padding(horizontal = 2.dp)) { Spinner() }
    }
    Spacer(Modifier.width(8.dp))
    // Sizes are summed over all rows, e.g. 100 and 28 give 128; before stats load the total falls
    // back to 0.
    val (title, totalSize) = Pair(statisticsType.presentation, stats?.sumOf { it.size } ?: 0)
    UiText(
      text = "$title ${totalSize.toLong().formatFileSize()}",
      style = TextStyleKeys.header2
    )
  }
}
