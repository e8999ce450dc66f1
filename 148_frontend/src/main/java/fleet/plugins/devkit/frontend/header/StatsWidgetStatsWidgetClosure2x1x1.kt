/*
 * Draws the header widget content at full available height. It builds a flow-backed cell from a
 * closure holding the FleetClient, then shows the current transport statistics inside a clickable
 * region. The layout values are captured at construction and passed unchanged to
 * StatsWidgetStatsWidgetClosure2.stats together with the statistics.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.theme.flowCell
import fleet.compose.theme.text.TextSpec
import fleet.rpc.client.FleetClient
import fleet.rpc.core.TransportStats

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

  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.withModifier(Modifier.fillMaxHeight()) {
      // The cell is created once per invocation, outside the inner boundary, and is read inside
      // the clickable content below.
      val stats = flowCell(StatsWidgetStatsWidgetStatsClosure2x1x1x1x1(fleetClient))
      boundary {
        // The click handler gets the same FleetClient as the statistics source.
        clickable(StatsWidgetStatsWidgetClosure2x1x1x1x1x1(fleetClient)) {
          // read yields null until the flow emits, so an empty TransportStats is shown at first.
          val transportStats = read(stats) ?: TransportStats()
          StatsWidgetStatsWidgetClosure2.stats(this, minWidth, thinSpace, symbolColor, textStyle, textColor, transportStats)
        }
      }
    }
  }
}
