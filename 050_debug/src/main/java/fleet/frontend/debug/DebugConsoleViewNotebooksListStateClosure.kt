/*
 * Works out the list state for the debug console's notebooks. When no cursor is set yet, it picks
 * a notebook to select.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ReadScope
import elnovia.ui.components.list.ListState

internal class DebugConsoleViewNotebooksListStateClosure(private val debugConsoleEntity: DebugConsoleEntity, private val debugNotebooks: List<DebugConsoleNotebookEntity>) : (ReadScope) -> ListState {
  override fun invoke(dbCell: ReadScope): ListState =
    if (debugConsoleEntity.exists()) {
      val listState = debugConsoleEntity.listState
      // Auto-selection happens only while the cursor is empty. If findNotebookToSelect returns
      // null, the stored state is kept.
      if (listState.cursorKey == null) {
        debugNotebooks.findNotebookToSelect()?.let { notebookToSelect ->
          ListState(notebookToSelect, persistentHashSetOf(notebookToSelect))
        } ?: listState
      } else {
        listState
      }
    } else {
      // A console entity that no longer exists gives a state with no cursor and no selection.
      ListState(null, persistentHashSetOf())
    }
}
