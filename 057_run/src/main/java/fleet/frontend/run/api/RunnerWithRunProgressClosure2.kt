package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.shared

class RunnerWithRunProgressClosure2(
  private val progressEntity: RunProgressEntity,
  private val result: RpcResult<RunNodeEntity, IOError>,
) : (ChangeScope) -> Unit {
  /**
   * Either branch deletes the progress entity; only a canceled run forwards its result.
   */
  override fun invoke(change: ChangeScope) =
    if (progressEntity.canceled) {
      change.delete(progressEntity)
      // the run was canceled while in progress, so its result is handled in a shared change
      change.shared(RunnerWithRunProgressClosure2x1(result))
    }
    else {
      change.delete(progressEntity)
      // Keeps both branches typed as Unit to match the function type.
      Unit
    }
}
