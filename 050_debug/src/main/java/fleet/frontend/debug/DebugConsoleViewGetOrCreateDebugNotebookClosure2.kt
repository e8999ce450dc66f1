/*
 * Finds the debug console notebook whose id matches the run node's notebook id and relinks it to
 * that run node. If there is no such notebook, it creates one under the console with a new scratch
 * prompt document.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.createScratch
import fleet.common.run.api.RunNodeEntity

internal class DebugConsoleViewGetOrCreateDebugNotebookClosure2(private val runNodeEntity: RunNodeEntity, private val debugConsoleEntity: DebugConsoleEntity) : (ChangeScope) -> DebugConsoleNotebookEntity {
  /**
   * The lookup runs first, so an existing notebook is reused and only its run node link changes.
   * Its parent and prompt document stay as they are.
   */
  override fun invoke(changeScope: ChangeScope): DebugConsoleNotebookEntity =
    lookupOne(DebugConsoleNotebookEntity::notebookId, runNodeEntity.getDebugConsoleNotebookId())
      ?.also { it.runNodeEntity = runNodeEntity }
    ?: changeScope.new(DebugConsoleNotebookEntity::class) {
         notebookId = this@DebugConsoleViewGetOrCreateDebugNotebookClosure2.runNodeEntity.getDebugConsoleNotebookId()
         parent = debugConsoleEntity
         runNodeEntity = this@DebugConsoleViewGetOrCreateDebugNotebookClosure2.runNodeEntity
         // A new notebook's prompt starts as an empty scratch document.
         promptScratchDocument = changeScope.createScratch("", "debugger_note")
       }
}
