/*
 * Draws a centred cell showing how far a node starts after its parent's start, formatted by
 * NodeDetailFormat. The instance is itself the composable lambda, called with the ElnoviaContext
 * that hosts the Box.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import elnovia.ElnoviaContext

internal class FahrplanViewNodeDetailClosure1x2x1(
  private val parent: Fahrplan.Node?,
  private val node: Fahrplan.Node,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    // The single-space fallback keeps a text in the cell, with the same vertical padding as in
    // other rows.
    scope.Box(contentAlignment = Alignment.Center) {
      // Offset of the node's start relative to its parent; blank for the root
      val startInParent = parent?.let {
        // Starts are in nanoseconds: a node start of 1_500_000_000 and a parent start of
        // 500_000_000 give a Duration of 1_000_000_000 ns, which is one second.
        NodeDetailFormat.formatDuration(
          (this@FahrplanViewNodeDetailClosure1x2x1.node.start - this@FahrplanViewNodeDetailClosure1x2x1.parent.start)
            .toDuration(DurationUnit.NANOSECONDS)
        )
      } ?: " "
      UiText(
        text = startInParent,
        modifier = Modifier.padding(vertical = 4.dp),
      )
    }
  }
}
