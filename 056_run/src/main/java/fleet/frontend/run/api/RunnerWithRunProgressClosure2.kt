/*
 * Deletes the run's progress entity inside a change, branching on its canceled flag.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.shared

class RunnerWithRunProgressClosure2(
  private val progressEntity: RunProgressEntity,
  private val result: RpcResult<RunNodeEntity, IOError>,
) : (ChangeScope) -> Unit? {

  override fun invoke(change: ChangeScope): Unit? {
    return if (progressEntity.canceled) {
      change.delete(progressEntity)
      // a canceled run also drops the node it produced
      change.shared {
        // getOrNull gives null for an error result, so a failed run deletes nothing in the shared
        // scope.
        result.getOrNull()?.let { delete(it) }
      }
    }
    else {
      change.delete(progressEntity)
    }
  }
}
