/*
 * Shows memory as two formatFileSize results joined by " / ", used bytes first and total bytes
 * second, from the same fields the progress bar uses.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import fleet.api.MemoryUsage
import fleet.compose.theme.components.UiText
import fleet.util.formatFileSize

internal class MemoryUsageText(private val memoryUsage: MemoryUsage) :  @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(paramCell: BoxScope) {
    return UiText("${formatFileSize(memoryUsage.usedBytes)} / ${formatFileSize(memoryUsage.totalBytes)}")
  }
}
