/*
 * Runs as a change-scope callback that moves a debug console's cursor and selection to the
 * notebook of a given run node, replacing the console's list state only when such a notebook
 * exists.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.run.api.RunNodeEntity
import kotlinx.collections.immutable.persistentHashSetOf

internal class DebugConsoleViewSelectNotebookInDebugConsoleClosure2(
  private val debugConsoleEntity: DebugConsoleEntity,
  private val runNodeEntity: RunNodeEntity): (ChangeScope) -> Unit
{
  override fun invoke(changeScope: ChangeScope) {
    changeScope.run {
      val listState = debugConsoleEntity.listState

      // A cursor that is not a notebook casts to null, which ends the callback.
      val currentNotebook = listState.cursorKey as? DebugConsoleNotebookEntity
      // Switching happens only away from another run node's notebook; an already matching cursor
      // is left alone.
      if (currentNotebook == null || currentNotebook.runNodeEntity == runNodeEntity) {
        return@run
      }

      // find the notebook of this console that belongs to the requested run node
      val notebookEntity = lookupImpl(DbContext.threadBound.impl,
                                      DebugConsoleViewSelectNotebookInDebugConsoleNotebookEntityClosure2x1,
                                      debugConsoleEntity,
                                      DebugConsoleNotebookEntity::class)
                             .firstOrNull { it.runNodeEntity == runNodeEntity } ?: return@run

      set(debugConsoleEntity, DebugConsoleEntity.listStateAttr,
          listState.copy(notebookEntity, persistentHashSetOf(notebookEntity)))
    }
  }
}
