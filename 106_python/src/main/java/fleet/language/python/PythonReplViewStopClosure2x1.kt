package fleet.language.python

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.SharedChangeScope

/**
 * Marks the REPL's run node as stopped inside a shared change; a node that already finished keeps
 * its outcome.
 */
internal class PythonReplViewStopClosure2x1(private val runNodeEntity: RunNodeEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    with(shared) {
      if (!runNodeEntity.status.terminal) {
        runNodeEntity.status = RunNodeStatus.STOPPED
      }
    }
  }
}
