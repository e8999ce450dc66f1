/*
 * Renders one CPU usage entry in a column: a row built from the title and usage, a small gap, then
 * a progress bar filled from the usage value.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.CpuUsage
import fleet.compose.theme.components.DeterminateProgress

/**
 * Keeps the title and usage for the column content, which invoke reads each time it composes.
 */
internal class DiagnosticsServiceViewCpuUsageClosure1x1x1(
  private val title: String,
  private val cpuUsage: CpuUsage,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(p1: ColumnScope) {
    with(p1) {
      Row(content = DiagnosticsServiceViewCpuUsageClosure1x1x1x1(title, cpuUsage))
      // After a 4 dp gap, the bar gets cpuUsage.value times 100, so 0.25 shows as 25.
      Spacer(Modifier.height(4.dp))
      (p1 as ElnoviaContext).DeterminateProgress(cpuUsage.value * 100)
    }
  }
}
