package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.MemoryUsage
import fleet.compose.theme.components.DeterminateProgress
import fleet.compose.theme.components.UiText
import fleet.util.formatFileSize
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Column body for one memory usage entry: the title with "used / total" on the right, then the
 * share in use as a progress bar.
 */
internal class HealthCheckTabEntityMemoryUsageClosure1x1x1(
  private val title: String,
  private val memoryUsage: MemoryUsage,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      Row {
        UiText(title)
        (columnScope as ElnoviaContext).withModifier(Modifier.fillMaxWidth()) {
          Box(contentAlignment = Alignment.TopEnd) {
            UiText("${formatFileSize(memoryUsage.usedBytes)} / ${formatFileSize(memoryUsage.totalBytes)}")
          }
        }
      }
      Spacer(Modifier.height(4.dp))
      (columnScope as ElnoviaContext).DeterminateProgress(memoryUsage.usedBytes.toFloat() / memoryUsage.totalBytes * 100)
    }
  }
}
