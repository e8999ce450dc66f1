/*
 * Commands that move a split, either to a given offset or by a Dp delta.
 */
package elnovia.ui.components.split

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

sealed interface SplitCommand {
  data class DragTo(val position: DpOffset): SplitCommand
  data class DragBy(val delta: Dp): SplitCommand
}
