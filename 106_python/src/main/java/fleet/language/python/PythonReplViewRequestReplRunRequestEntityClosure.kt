package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.shared
import fleet.protocol.run.RunTask

/**
 * Creates the hidden run request of the REPL task; the request is shared, so the workspace sees it
 * and starts the task.
 */
internal class PythonReplViewRequestReplRunRequestEntityClosure(private val runTask: RunTask) : (ChangeScope) -> RunTaskRequestEntity {
  override fun invoke(changeScope: ChangeScope): RunTaskRequestEntity =
    changeScope.shared(PythonReplViewRequestReplRunRequestEntityClosure1x1(runTask))
}
