package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Stops [runNode] when it still runs and starts [runConfig] again, in [scope]. */
internal fun stopAndRerunAsync(scope: CoroutineScope, runNode: RunNodeEntity?, runConfig: RunConfigEntity): Deferred<Boolean> =
  scope.async(block = RunActionsStopAndRerunAsyncClosure(runNode, runConfig))
