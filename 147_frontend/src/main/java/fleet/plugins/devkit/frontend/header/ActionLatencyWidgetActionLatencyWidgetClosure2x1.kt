/*
 * Renders the latency widget at full height and shows the latest result produced by
 * StatsCalculator. Stats are collected in a background effect, and each named stat updates
 * remembered state. A click resets both the calculator and the shown value to an empty
 * MetricStats.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import fleet.compose.theme.LaunchedBackgroundEffect
import elnovia.ElnoviaContext
import elnovia.ui.components.clickable
import elnovia.ui.core.boundary
import elnovia.ui.util.localLatencyStats
import elnovia.ui.withModifier

internal class ActionLatencyWidgetActionLatencyWidgetClosure2x1(private val symbolColor: Color) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) = withModifier(context, Modifier.fillMaxHeight()) {
    val latencyStatsFlow = localLatencyStats.current
    val latestMetric = remember { mutableStateOf<MetricStats>(MetricStats("", 0, 0, 0)) }
    // Keyed on the flow, so collection starts again if a different flow is provided; stats whose
    // name yields null from getMetricName are skipped.
    LaunchedBackgroundEffect(latencyStatsFlow) {
      latencyStatsFlow.collect { stats ->
        val metricName = getMetricName(stats.name)
        if (metricName != null) {
          val calculated = StatsCalculator.handle(metricName, stats.value)
          latestMetric.value = calculated
        }
      }
    }
    boundary {
      // Resetting both keeps the display from showing a result computed before the reset.
      clickable(onClick = {
        StatsCalculator.reset()
        latestMetric.value = MetricStats("", 0, 0, 0)
      }) {
        with(ActionLatencyWidgetActionLatencyWidgetClosure2) { render(symbolColor, latestMetric.value) }
      }
    }
  }
}
