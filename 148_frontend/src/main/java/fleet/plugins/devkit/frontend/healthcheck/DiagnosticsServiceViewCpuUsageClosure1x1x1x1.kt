package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.api.CpuUsage
import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Label row of one CPU usage entry: the title on the left and the usage in whole percent on the
 * right, 0.457 reading as 45%.
 */
internal class DiagnosticsServiceViewCpuUsageClosure1x1x1x1(
  private val title: String,
  private val cpuUsage: CpuUsage,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    UiText(title)
    (row as ElnoviaContext).withModifier(Modifier.fillMaxWidth()) {
      Box(contentAlignment = Alignment.TopEnd) {
        UiText("${(cpuUsage.value * 100).toInt()}%")
      }
    }
  }
}
