/*
 * Draws the gap after the cell at index idx, in a notebook whose cells live in a shared StateCell.
 * A remembered interaction source tracks hover over the gap. While the pointer is there, an Add
 * Cell button shows. Pressing it splices a fresh cell directly after idx through the state cell's
 * update.
 */
package elnovia.ui.examples

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.horizontalSeparator
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.NotebookCellState

internal class NotebookNotebookExampleClosure1x1x1x1x1(
  private val cells: StateCell<List<NotebookCellState<Int, String>>>,
) : @Composable (ElnoviaContext, Int) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, idx: Int) {
    // Held by context.remember so the same source lasts across recompositions, and hover tracking
    // is not reset each time the gap redraws.
    val interactionSource = context.remember { MutableInteractionSource() }
    val isHovered by interactionSource.noriaCollectIsHoveredAsState(context)
    // While hovered, offer an "Add Cell" button after this cell; otherwise draw a separator
    context.Box(Modifier.fillMaxWidth().hoverable(interactionSource), propagateMinConstraints = true) {
      if (isHovered) {
        Box(contentAlignment = Alignment.Center) {
          Button(text = "Add Cell") {
            // With idx 1 and cells [a,b,c], take(2) plus the new cell plus drop(2) gives
            // [a,b,new,c].
            cells.update { it.take(idx + 1) + newCell() + it.drop(idx + 1) }
          }
        }
      } else {
        horizontalSeparator(Modifier.padding(vertical = 4.dp))
      }
    }
  }
}
