package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

/**
 * The cast assumes the column scope passed in also implements ElnoviaContext; otherwise it throws
 * ClassCastException.
 */
internal class ActionLatencyWidgetActionLatencyWidgetRenderClosure2x1x1x1x1(val stat: MetricStats, val symbolColor: Color) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(scope: ColumnScope) {
    (scope as ElnoviaContext).UiText("avg: ${stat.avg}", symbolColor, TextStyleKeys.small)
  }
}
