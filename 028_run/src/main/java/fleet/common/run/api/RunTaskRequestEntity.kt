/*
 * Shared entity describing a request to run a task, completed later by either a run node or an
 * error.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity
import fleet.kernel.waitFor
import fleet.protocol.run.RunTask

interface RunTaskRequestEntity : SharedEntity {
  var runTask: RunTask
  /**
   * Marked for cascade deletion with respect to the referenced user.
   */
  @CascadeDeleteBy
  var requestor: UserEntity?

  var runConfigEntity: RunConfigEntity?

  var isHidden: Boolean

  /**
   * Nullable, unlike isHidden, so a request may leave these options unset.
   */
  var activateRunTab: Boolean?
  var outputKind: RunOutputKind?
  var addToRecent: Boolean?


  @CascadeDeleteBy
  var runNodeEntity: RunNodeEntity?

  @CascadeDeleteBy
  var sharedRunNodeIdentity: SharedRunNodeIdentity?

  var error: IOError?

  suspend fun await(): RpcResult<RunNodeEntity, IOError> {
    // Suspends until the request is resolved one way or the other.
    waitFor { runNodeEntity != null || error != null }
    // A run node wins if both are set; otherwise the wait guarantees error is non-null.
    return runNodeEntity?.let(RpcResult<RunNodeEntity, IOError>::success)
      ?: error!!.let(RpcResult<RunNodeEntity, IOError>::failure)
  }
}
