/*
 * Draws a small statistics overlay for internal builds. The entry point returns early unless
 * internal mode is on and the showStatsWidget setting is enabled. It then passes a themed text
 * color to a closure wrapped in a mouse-blocking, transparent-background modifier. render lays out
 * one MetricStats entry: a shortened name above its avg and max values.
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
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.components.mouseBlocker

/**
 * Statistics widget.
 */
internal object ActionLatencyWidgetActionLatencyWidgetClosure2 : (ElnoviaContext) -> Unit {
    override fun invoke(boundary: ElnoviaContext) {
        if (!isInternalMode()) return

        // Both checks must pass before anything is drawn; if either fails, the invocation draws
        // nothing.
        if (!querySettingsKey(showStatsWidget)) return

        val bgColor = Color.Transparent
        // The theme's disabled secondary-button text color serves as the one color for every label
        // in the widget.
        val symbolColor = boundary.getTheme().get(ThemeKeys.secondaryButtonTextDisabled)

        // The background is transparent, so mouseBlocker changes input handling without changing
        // how the widget looks.
        boundary.withModifier(Modifier.mouseBlocker().background(bgColor),
                ActionLatencyWidgetActionLatencyWidgetClosure2x1(symbolColor))
    }

    @Composable
    internal fun render(context: ElnoviaContext, symbolColor: Color, stat: MetricStats) {
        // Wider layout when both values need more room
        val width = if (stat.avg >= 100 && stat.max >= 100) 120 else 100
        context.Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .width(100.dp)) {
                // Names longer than 17 characters are cut before the first letter is capitalized.
                UiText(stat.name.take(17).capitalize(), color = symbolColor, style = TextStyleKeys.small)
                Row {
                    // Small totals get two columns and large ones a single line; for example, avg
                    // 40 and max 150 sum to 190 for columns, while avg 120 and max 90 sum to 210
                    // for one line.
                    if (stat.avg + stat.max < 200) {
                        // Each column gets half of width, so 100 gives 50dp.
                        Column(Modifier.width((width / 2).dp),
                                content = ActionLatencyWidgetActionLatencyWidgetRenderClosure2x1x1x1x1(stat, symbolColor))
                        Column(Modifier.width((width / 2).dp),
                                content = ActionLatencyWidgetActionLatencyWidgetRenderClosure2x1x1x1x2(stat, symbolColor))
                    } else {
                        UiText("avg: ${stat.avg.toScreenText()} max: ${stat.max.toScreenText()}",
                                color = symbolColor, style = TextStyleKeys.small)
                    }
                }
            }
        }
    }
}
