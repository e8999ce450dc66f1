/*
 * Renders transport statistics as a full-height clickable cell. It wraps the client's stats flow
 * in a cell, reads its current value, and on click replaces that value with a new TransportStats.
 * The display values given to the constructor are passed unchanged to the stats renderer along
 * with the current stats.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier
import fleet.compose.theme.flowCell
import fleet.compose.theme.text.TextSpec
import fleet.rpc.client.FleetClient
import fleet.rpc.core.TransportStats
import kotlinx.coroutines.flow.update
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.clickable
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

internal class StatsWidgetStatsWidgetClosure2x1x1(
  private val fleetClient: FleetClient,
  private val minWidth: Float,
  private val thinSpace: String,
  private val symbolColor: Long,
  private val textStyle: ThemeKey<TextSpec>,
  private val textColor: Long,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    withModifier(context, Modifier.fillMaxHeight()) {
      val stats = flowCell { fleetClient.stats }
      boundary {
        // Clicking the widget resets the transport counters.
        clickable({ fleetClient.stats.update { TransportStats() } }) {
          // Until the cell holds a value, read returns null, and a new TransportStats is drawn
          // instead.
          StatsWidgetStatsWidgetClosure2.stats(this, minWidth, thinSpace, symbolColor, textStyle, textColor,
                                               read(stats) ?: TransportStats())
        }
      }
    }
  }
}
