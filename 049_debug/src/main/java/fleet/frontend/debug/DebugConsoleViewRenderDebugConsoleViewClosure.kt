/*
 * Renders the debug console as a horizontal split, with an optional notebook list in the first
 * part and the selected notebook's process view in the second. The divider position starts from
 * the stretch policy and is kept in durable state named after the console's eid. The list state's
 * cursor decides which notebook is rendered.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.withModifier

internal class DebugConsoleViewRenderDebugConsoleViewClosure(private val debugConsoleEntity: DebugConsoleEntity,
                                                             private val debugNotebooks: List<DebugConsoleNotebookEntity>) : @Composable ((RowScope) -> Unit) {
  @Composable override fun invoke(scope: RowScope) {

    val splitStretchPolicy = StretchPolicy.PartPreserve(SplitPart.FIRST, 240.dp, 120.dp)

    // The cast requires the RowScope passed in to also be an ElnoviaContext; any other scope
    // throws ClassCastException.
    val context = scope as ElnoviaContext

    // Because the eid is part of the durable state's name, each console keeps its own divider
    // position.
    val splitState = context.stateWithDurableInit(DebugConsoleViewSplitKey, {
      SplitState.fromPolicy(splitStretchPolicy)
    }) { v ->
      durableState(debugConsoleEntity, "debug-console-view-split-state-${debugConsoleEntity.eid}") {
        v
      }
    }

    val notebooksListState = context.notebooksListState(debugConsoleEntity, debugNotebooks)

    context.splitView(SplitDirection.HORIZONTAL, splitStretchPolicy, splitState = splitState) {
      // The notebook list is only shown when there is more than one notebook to choose from
      first(debugNotebooks.size > 1) {
        withModifier(Modifier.fillMaxHeight()) {
          notebooksListView(debugNotebooks, notebooksListState)
        }
      }
      second {
        // With no cursor set, the first notebook is shown; first() throws if debugNotebooks is
        // empty.
        val selectedNotebookEntity = read(notebooksListState).cursorKey as DebugConsoleNotebookEntity?
                                     ?: debugNotebooks.first()

        renderProcessNotebook(selectedNotebookEntity.notebook)
      }
    }
  }
}
