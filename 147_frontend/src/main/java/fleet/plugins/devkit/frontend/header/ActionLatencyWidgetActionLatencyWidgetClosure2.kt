/*
 * Draws a small statistics overlay for the window header, shown only when internal mode is on and
 * the showStatsWidget setting is true. invoke wraps its content in a transparent, mouse-blocking
 * background and passes the disabled secondary button text color to
 * ActionLatencyWidgetActionLatencyWidgetClosure2x1. render lays out one MetricStats entry as a
 * name line above an avg/max line.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.common.isInternalMode
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.withModifier

internal object ActionLatencyWidgetActionLatencyWidgetClosure2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    // The && short-circuits, so the setting is only queried in internal mode.
    if (isInternalMode() && querySettingsKey(showStatsWidget)) {
      val bgColor = Color.Transparent
      val symbolColor = boundary.theme[ThemeKeys.secondaryButtonTextDisabled]
      boundary.withModifier(Modifier.mouseBlocker().background(bgColor),
                            ActionLatencyWidgetActionLatencyWidgetClosure2x1(symbolColor))
    }
  }

  @Composable
  internal fun ElnoviaContext.render(symbolColor: Color, stat: MetricStats) {
    // wider columns when both values reach three digits
    val width = if (stat.avg >= 100 && stat.max >= 100) {
      120
    } else {
      100
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
      Column(modifier = Modifier.padding(horizontal = 4.dp).width(100.dp)) {
        // Only the first 17 characters of the name are shown, with the first letter capitalized.
        UiText(stat.name.take(17).capitalize(), color = symbolColor, style = TextStyleKeys.small)
        Row {
          // A sum of 200 or more, such as avg 150 and max 60, puts both values on one line
          // formatted by toScreenText. A smaller sum, such as avg 40 and max 90, splits them into
          // two columns of width / 2, which is 50 dp each here.
          if (stat.avg + stat.max >= 200) {
            UiText("avg: ${stat.avg.toScreenText()} max: ${stat.max.toScreenText()}", color = symbolColor, style = TextStyleKeys.small)
          } else {
            Column(modifier = Modifier.width((width / 2).dp)) {
              UiText("avg: ${stat.avg}", color = symbolColor, style = TextStyleKeys.small)
            }
            Column(modifier = Modifier.width((width / 2).dp)) {
              UiText("max: ${stat.max}", color = symbolColor, style = TextStyleKeys.small)
            }
          }
        }
      }
    }
  }
}
