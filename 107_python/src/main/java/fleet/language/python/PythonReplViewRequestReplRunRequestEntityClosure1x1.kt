/*
 * Creates, inside a shared change, a RunTaskRequestEntity that carries the captured run task and
 * is marked hidden.
 */
package fleet.language.python

import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class PythonReplViewRequestReplRunRequestEntityClosure1x1(private val runTask: RunTask) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(shared: SharedChangeScope): RunTaskRequestEntity =
    shared.new(RunTaskRequestEntity::class) {
      // The qualified this is needed because inside the builder a plain runTask names the new
      // entity's own property.
      this.runTask = this@PythonReplViewRequestReplRunRequestEntityClosure1x1.runTask
      this.hidden = true
    }
}
