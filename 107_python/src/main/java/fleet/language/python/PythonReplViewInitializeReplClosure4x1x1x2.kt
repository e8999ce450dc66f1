/*
 * Inside a database change, links a Python console entity to its run node and keys the console's
 * notebook id by that node's entity id.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity

internal class PythonReplViewInitializeReplClosure4x1x1x2(private val pythonConsoleEntity: PythonConsoleEntity, private val runNodeEntity: RunNodeEntity): (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    pythonConsoleEntity.runNodeEntity = runNodeEntity
    pythonConsoleEntity.notebookId = PythonConsoleNotebookId(runNodeEntity.eid)
  }
}
