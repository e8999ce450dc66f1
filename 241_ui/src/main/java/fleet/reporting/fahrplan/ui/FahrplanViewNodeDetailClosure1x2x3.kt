/*
 * Draws a cell that shows only a space, with a non-focusable popup giving the time from the root's
 * start to the node's end, formatted by NodeDetailFormat.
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

internal class FahrplanViewNodeDetailClosure1x2x3(
  private val node: Fahrplan.Node,
  private val root: Fahrplan.Node,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The value is node.end minus root.start, not the node's own length. An end of 9_000_000 ns
   * against a root start of 1_000_000 ns gives 8_000_000 ns, or eight milliseconds.
   */
  @Composable override fun invoke(scope: ElnoviaContext) {
    // Offset of the node's end relative to the root's start
    val end = NodeDetailFormat.formatDuration(
      (this@FahrplanViewNodeDetailClosure1x2x3.node.end - root.start).toDuration(DurationUnit.NANOSECONDS)
    )
    scope.withPopup(
      focusPolicy = PopupFocusPolicy.NonFocusable,
      content = {
        UiText(
          text = end,
          modifier = Modifier.padding(vertical = 4.dp),
        )
      },
    ) {
      // A space with the same padding as the sibling cells keeps the row aligned, while the end
      // time appears only in the popup.
      Box(contentAlignment = Alignment.Center) {
        UiText(
          text = " ",
          modifier = Modifier.padding(vertical = 4.dp),
        )
      }
    }
  }
}
