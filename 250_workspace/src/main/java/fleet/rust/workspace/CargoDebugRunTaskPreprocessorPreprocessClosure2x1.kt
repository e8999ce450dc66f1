/*
 * Function object that, given a change scope, creates a shared RunTaskRequestEntity carrying the
 * captured debug run task, with hidden set to true.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.newShared
import fleet.protocol.run.RunTask

/**
 * The run task is fixed at construction and reused on every invocation.
 */
internal class CargoDebugRunTaskPreprocessorPreprocessClosure2x1(private val debugRunTask: RunTask) : (ChangeScope) -> RunTaskRequestEntity {
  override fun invoke(change: ChangeScope): RunTaskRequestEntity {
    return change.newShared(RunTaskRequestEntity::class) {
      runTask = debugRunTask
      hidden = true
    }
  }
}
