/*
 * Renders one memory entry inside a column: a row with the title and the used/total size, a 4 dp
 * gap, then a determinate progress bar. The bar value is a percentage, so 512 MiB used of 2048 MiB
 * gives 25.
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

import fleet.api.MemoryUsage
import fleet.compose.theme.components.DeterminateProgress

internal class DiagnosticsServiceViewMemoryUsageClosure1x1x1(private val title: String, private val memoryUsage: MemoryUsage) :  @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(paramCell: ColumnScope) {
    with (paramCell) {
      // The column scope must also be an ElnoviaContext, because the progress call below casts it
      // and throws otherwise.
      Row(content = MemoryUsageRow(title, memoryUsage))
      Spacer(Modifier.height(4.dp))
      (paramCell as ElnoviaContext).DeterminateProgress(memoryUsage.usedBytes.toFloat() / memoryUsage.totalBytes * 100)
    }
  }
}
