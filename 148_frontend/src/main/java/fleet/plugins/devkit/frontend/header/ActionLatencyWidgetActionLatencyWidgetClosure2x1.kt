/*
 * Fills the header height with a clickable widget that shows the latest metric in the given symbol
 * color. The metric is held in remembered state, and the same state is passed to a background
 * effect and to the click handler.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.LaunchedBackgroundEffect
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.clickable
import elnovia.ui.core.boundary
import elnovia.ui.util.localLatencyStats
import elnovia.ui.withModifier

internal class ActionLatencyWidgetActionLatencyWidgetClosure2x1(val symbolColor: Color) : (ElnoviaContext) -> Unit {
  override fun invoke(scope: ElnoviaContext) {
    scope.withModifier(
      Modifier.fillMaxHeight(),
    ) {
      val latencyStats = localLatencyStats.current
      // The placeholder has an empty name and zero counts, and it is rendered until something
      // writes a new value into this state.
      val latestMetric = remember { mutableStateOf(MetricStats("", 0, 0, 0)) }

      // The effect is keyed on latencyStats and receives both the stats source and the state
      // holder.
      LaunchedBackgroundEffect(latencyStats, ActionLatencyWidgetActionLatencyWidgetClosure2x1x1x1(latencyStats, latestMetric))

      boundary {
        clickable(ActionLatencyWidgetActionLatencyWidgetClosure2x1x1x2x1(latestMetric)) {
          // The current state value is read on each render, so the widget displays whatever
          // MetricStats was most recently stored.
          ActionLatencyWidgetActionLatencyWidgetClosure2.render(this, symbolColor, latestMetric.value)
        }
      }
    }
  }
}
