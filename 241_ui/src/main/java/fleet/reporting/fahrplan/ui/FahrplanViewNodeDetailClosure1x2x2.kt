/*
 * Draws a centred cell with an already formatted duration string, plus a non-focusable popup
 * holding the node's start offset from the root. The caller supplies the node, the root and the
 * duration text, and this class computes only the offset.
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
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.withPopup

internal class FahrplanViewNodeDetailClosure1x2x2(
  private val node: Fahrplan.Node,
  private val root: Fahrplan.Node,
  private val duration: String,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * A node start of 3_000_000 ns and a root start of 1_000_000 ns give 2_000_000 ns, which is two
   * milliseconds.
   */
  @Composable override fun invoke(scope: ElnoviaContext) {
    // Offset of the node's start relative to the root
    val start = NodeDetailFormat.formatDuration(
      (this@FahrplanViewNodeDetailClosure1x2x2.node.start - this@FahrplanViewNodeDetailClosure1x2x2.root.start)
        .toDuration(DurationUnit.NANOSECONDS)
    )
    // The named content lambda holds the start text, and the trailing lambda draws the visible
    // cell; NonFocusable keeps the popup from taking focus.
    scope.withPopup(
      focusPolicy = PopupFocusPolicy.NonFocusable,
      content = {
        UiText(
          text = start,
          modifier = Modifier.padding(vertical = 4.dp),
        )
      },
    ) {
      // The duration is shown exactly as passed in and is never derived from the node here.
      Box(contentAlignment = Alignment.Center) {
        UiText(
          text = duration,
          modifier = Modifier.padding(vertical = 4.dp),
        )
      }
    }
  }
}
