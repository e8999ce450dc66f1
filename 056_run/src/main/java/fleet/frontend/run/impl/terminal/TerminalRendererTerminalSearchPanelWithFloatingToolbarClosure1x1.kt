/*
 * Draws the overlay row for one terminal output holder: an optional search panel followed by the
 * supplied toolbar. The search panel appears only when a search session entity exists for this
 * holder. The panel's editor comes from a remembered cell derived from the terminal state cell.
 * The toolbar is invoked on every composition with the context, the holder's run node entity and
 * the holder.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import andel.editor.Editor
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.SearchMode
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import fleet.frontend.run.impl.terminal.view.createTextSearchEditor
import fleet.frontend.run.impl.terminal.view.runNodeEntity
import fleet.frontend.ui.editor.EditorSearchPanel
import fleet.util.enumSetOf
import elnovia.Cell
import elnovia.ElnoviaContext

// Search panel and run toolbar floating in the top-end corner of the terminal.
internal class TerminalRendererTerminalSearchPanelWithFloatingToolbarClosure1x1(
  val outputHolder: EntityWithOutput,
  val terminalCell: Cell<TerminalState>,
  val toolbar: @Composable (ElnoviaContext, RunNodeEntity?, EntityWithOutput) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    // The Box fills the terminal area and aligns its content to the top-end corner. The padding
    // keeps the row 8dp from the top and 16dp from the end.
    boundary.Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
      Row(
        modifier = Modifier.padding(top = 8.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
      ) {
        // This finds the one search session whose outputHolderEntity equals this holder. Null
        // means no search is open, so only the toolbar is drawn.
        val searchSessionEntity = lookupOne(TerminalTextSearchSessionEntity::outputHolderEntity, outputHolder)
        if (searchSessionEntity != null) {
          // simpleEditorState is cast to Editor, and the cast throws if the state holds another
          // type.
          val searchEditorCell = rememberCell {
            val state = read(terminalCell)
            // The cell recomputes only when the terminal state it read changes, so a new search
            // editor is made for each new editor state.
            createTextSearchEditor(state.simpleEditorState as Editor, state.updateCommands)
          }
          // The panel receives the cell's current editor state. Its search modes are limited to
          // FIND, and focus is bound to the search panel place.
          CellConsumer(searchEditorCell) { searchEditorState ->
            EditorSearchPanel(
              searchSessionEntity,
              searchEditorState,
              Modifier.focusBindingGroup(EditorLayoutFocusPlace.SearchPanel),
              enumSetOf(SearchMode.FIND),
            )
          }
        }
        // The toolbar sits after the panel in the same Row, so it appears to the panel's right
        // with a 4dp gap.
        toolbar(boundary, outputHolder.runNodeEntity, outputHolder)
      }
    }
  }
}
