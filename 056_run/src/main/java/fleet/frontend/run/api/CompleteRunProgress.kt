package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.run.api.RunNodeEntity

/** Ends [progressEntity] of a run that started with [result]. */
internal fun ChangeScope.completeRunProgress(progressEntity: RunProgressEntity, result: RpcResult<RunNodeEntity, IOError>) {
  RunnerWithRunProgressClosure2(progressEntity, result).invoke(this)
}
