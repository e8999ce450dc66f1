/*
 * Builds the notebook list's state from the console entity's stored listState. When that state has
 * no cursor, the notebook chosen by findNotebookToSelect becomes both the cursor and the only
 * selected key.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ReadScope
import elnovia.ui.components.list.ListState

internal class DebugConsoleViewNotebooksListStateClosure(
  private val debugConsoleEntity: DebugConsoleEntity,
  private val debugNotebooks: List<DebugConsoleNotebookEntity>,
) : (ReadScope) -> ListState {

  override fun invoke(scope: ReadScope): ListState {
    val state: ListState
    if (debugConsoleEntity.exists()) {
      val listState = debugConsoleEntity.listState
      // Without a cursor, pick a notebook to select initially
      if (listState.cursorKey == null) {
        val notebookToSelect = findNotebookToSelect(debugNotebooks)
        if (notebookToSelect != null) {
          // This state is only returned and never written back, so the entity's listState still
          // has a null cursor.
          return ListState(notebookToSelect, persistentHashSetOf(notebookToSelect))
        }
      }
      // This is also reached when no notebook is found, so the cursor stays null.
      state = listState
    }
    else {
      // A console entity that no longer exists gives an empty state with no cursor and no
      // selection.
      state = ListState(null, persistentHashSetOf())
    }
    return state
  }
}
