/*
 * Lays out a terminal's search panel and floating toolbar in one padded row. It looks up the text
 * search session tied to the output holder. Only when that session exists does it derive a search
 * editor from the terminal state cell and show a find-only search panel. After that, the
 * caller-supplied toolbar is drawn if the holder has a run node entity, so the toolbar sits after
 * the panel.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.Editor
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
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

/**
 * Box content of the terminal search panel: a row holding the search panel (when a search
 * session exists for [outputHolder]) followed by the [toolbar].
 */
internal class TerminalRendererTerminalSearchPanelWithFloatingToolbarClosure1x1x1(
  private val outputHolder: EntityWithOutput,
  private val terminalCell: Cell<TerminalState>,
  private val toolbar: @Composable (RunNodeEntity, EntityWithOutput) -> Unit,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // spacedBy adds the 4 dp gap only between children, so when just the toolbar is shown, no gap
    // appears.
    Row(
      modifier = Modifier.padding(top = 8.dp, end = 16.dp),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
      // The result is null when no search session points at this output holder, and then no search
      // UI is composed.
      val searchSessionEntity = lookupOne(TerminalTextSearchSessionEntity::outputHolderEntity, outputHolder)
      searchSessionEntity?.let { session ->
        val searchEditorCell = rememberCell {
          val terminalState = read(terminalCell)
          // The cell recomputes only when the terminal state it read changes, so a new search
          // editor is built for each new editor state.
          val editor = createTextSearchEditor(
            terminalState.simpleEditorState as Editor,
            terminalState.updateCommands,
          )
          editor
        }
        // CellConsumer hands the panel the editor currently held by the cell.
        CellConsumer(searchEditorCell) { searchEditorState ->
          val mask = enumSetOf(SearchMode.FIND)
          EditorSearchPanel(
            session,
            searchEditorState,
            Modifier.focusBindingGroup(EditorLayoutFocusPlace.SearchPanel),
            mask,
          )
        }
      }

      // Without a run node entity the toolbar is skipped, because its first argument cannot be
      // supplied.
      outputHolder.runNodeEntity?.let { toolbar(it, outputHolder) }
    }
  }
}
