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
import kotlinx.collections.immutable.PersistentList

/**
 * Renders the gap after the cell at idx, which becomes an insertion point when hovered; adding a
 * cell there records a request for it in updateRequests.
 */
internal class NotebookNotebookExampleClosure1x2x1x1x3(
  private val updateRequests: StateCell<PersistentList<Int>>,
) : @Composable (ElnoviaContext, Int) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, idx: Int) {
    // Remembered so the hover state survives recomposition of this gap.
    val interactionSource = context.remember { MutableInteractionSource() }
    val isHovered by interactionSource.noriaCollectIsHoveredAsState(context)
    // While hovered, offer an "Add Cell" button after this cell; otherwise draw a separator
    context.Box(Modifier.fillMaxWidth().hoverable(interactionSource), propagateMinConstraints = true) {
      if (isHovered) {
        Box(contentAlignment = Alignment.Center) {
          // The request names the index the new cell goes to; the example turns it into a cell on
          // its next composition.
          Button(text = "Add Cell", onClick = NotebookNotebookExampleClosure1x2x1x1x3x1x1x1(updateRequests, idx))
        }
      } else {
        // The separator's vertical padding gives the gap some height to hover over when no button
        // shows.
        horizontalSeparator(Modifier.padding(vertical = 4.dp))
      }
    }
  }
}
