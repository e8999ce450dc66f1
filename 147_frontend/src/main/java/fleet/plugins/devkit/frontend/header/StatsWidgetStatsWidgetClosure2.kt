package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.common.isInternalMode
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.rpc.client.FleetClient
import fleet.rpc.core.TransportStats
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.mouseBlocker
import elnovia.ui.withModifier

/**
 * The transport stats of the rpc client of this frontend: bytes sent and received so far. Shown in
 * internal mode while the stats widget setting is on, and only when there is a client.
 */
internal object StatsWidgetStatsWidgetClosure2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    if (isInternalMode() && querySettingsKey(showStatsWidget)) {
      val fleetClient = boundary.getCurrent(LocalPluginScope).coroutineContext[FleetClient] ?: return
      val symbolColor = boundary.theme[ThemeKeys.secondaryButtonTextDisabled]
      val textColor = boundary.theme[ThemeKeys.textSecondary]
      boundary.withModifier(Modifier.mouseBlocker(),
                            StatsWidgetStatsWidgetClosure2x1x1(fleetClient, 64f, "\u2009", symbolColor.value.toLong(),
                                                               TextStyleKeys.small, textColor.value.toLong()))
    }
  }

  /** The column of sent and received sizes, at least [minWidth] dp wide. */
  @Composable
  internal fun stats(context: ElnoviaContext,
                     minWidth: Float,
                     thinSpace: String,
                     symbolColor: Long,
                     textStyle: ThemeKey<TextSpec>,
                     textColor: Long,
                     transportStats: TransportStats) {
    Column(modifier = Modifier.padding(horizontal = 4.dp).widthIn(min = minWidth.dp),
           content = StatsWidgetStatsWidgetStatsClosure2x1x1(transportStats, thinSpace, symbolColor, textStyle, textColor))
  }

  /** One line of the column: [symbol] in the symbol color, then [value] in the text color. */
  @Composable
  internal fun valueHBox(column: ColumnScope,
                         symbolColor: Long,
                         textStyle: ThemeKey<TextSpec>,
                         textColor: Long,
                         symbol: String,
                         value: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      UiText(symbol, color = Color(symbolColor.toULong()), style = textStyle)
      UiText(value, color = Color(textColor.toULong()), style = textStyle)
    }
  }
}
