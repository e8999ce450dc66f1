/*
 * Wraps the used/total memory text in a box aligned to its top-end corner, so when the box is
 * stretched wide the text sits at the trailing edge.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

import fleet.api.MemoryUsage

import elnovia.ElnoviaContext

internal class MemoryUsageBox(private val memoryUsage: MemoryUsage) :  @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(paramCell: ElnoviaContext) {
    return paramCell.Box(contentAlignment = Alignment.TopEnd, content = MemoryUsageText(memoryUsage))
  }
}
