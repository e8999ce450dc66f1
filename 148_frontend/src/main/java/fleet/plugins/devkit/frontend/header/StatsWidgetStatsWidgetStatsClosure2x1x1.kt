/*
 * Fills a column with two rows, upload then download, each with an arrow symbol, a thin space and
 * a byte count formatted by formatFileSize. Download uses the received compressed count directly.
 * Upload is scaled by the received compression ratio and rounded.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextSpec
import fleet.rpc.core.TransportStats
import fleet.util.formatFileSize

import kotlin.math.roundToLong

import elnovia.model.ThemeKey

internal class StatsWidgetStatsWidgetStatsClosure2x1x1(
  private val transportStats: TransportStats,
  private val thinSpace: String,
  private val symbolColor: Long,
  private val textStyle: ThemeKey<TextSpec>,
  private val textColor: Long,
) : @Composable (ColumnScope) -> Unit {

  @Composable
  override fun invoke(column: ColumnScope) {
    // Sent size is estimated with the compression ratio observed on received data
    val compressionRatio =
      if (transportStats.receivedBytes == 0L) 1.0
      else 1.0 * transportStats.receivedCompressedBytes / transportStats.receivedBytes
    // Example: receiving 1000 bytes compressed to 250 gives a ratio of 0.25, so 4000 sent bytes
    // show as formatFileSize(1000). With zero received bytes the ratio falls back to 1.0, which
    // avoids dividing by zero.
    StatsWidgetStatsWidgetClosure2.valueHBox(column, symbolColor, textStyle, textColor,
      "↑:$thinSpace", formatFileSize((transportStats.sentBytes * compressionRatio).roundToLong()))
    // No estimate is needed here, because the compressed received count is tracked directly.
    StatsWidgetStatsWidgetClosure2.valueHBox(column, symbolColor, textStyle, textColor,
      "↓:$thinSpace", formatFileSize(transportStats.receivedCompressedBytes))
  }
}
