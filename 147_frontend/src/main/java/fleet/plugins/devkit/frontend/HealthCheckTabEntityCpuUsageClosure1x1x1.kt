/*
 * Renders one CPU usage entry inside a column: the title, the percentage right-aligned across the
 * rest of the row, then a progress bar below it after a 4 dp gap.
 */
package fleet.plugins.devkit.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.CpuUsage
import fleet.compose.theme.components.DeterminateProgress
import fleet.compose.theme.components.UiText
import elnovia.ui.withModifier

internal class HealthCheckTabEntityCpuUsageClosure1x1x1(private val title: String,
                                                        private val cpuUsage: CpuUsage) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      Row {
        UiText(title)
        (columnScope as ElnoviaContext).withModifier(Modifier.fillMaxWidth()) {
          Box(contentAlignment = Alignment.TopEnd) {
            // cpuUsage.value is read as a fraction, and toInt truncates, so 0.457 shows as 45%.
            UiText("${(cpuUsage.value * 100).toInt()}%")
          }
        }
      }
      Spacer(Modifier.height(4.dp))
      (columnScope as ElnoviaContext).DeterminateProgress(cpuUsage.value * 100)
    }
  }
}
