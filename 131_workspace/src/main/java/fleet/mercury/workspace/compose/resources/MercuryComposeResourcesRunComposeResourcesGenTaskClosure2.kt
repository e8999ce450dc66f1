/*
 * Drives the output handling of a running process: it launches one child coroutine built from
 * runOutput and resultOutput, and another that collects the process's stderr into resultOutput,
 * then suspends until the process terminates.
 */
package fleet.mercury.workspace.compose.resources

import fleet.api.isWindows
import fleet.common.FsService
import fleet.workspace.run.api.RunOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

internal class MercuryComposeResourcesRunComposeResourcesGenTaskClosure2(
  private val runOutput: RunOutput,
  private val fsService: FsService,
  private val resultOutput: StringBuilder,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch(block = MercuryComposeResourcesRunComposeResourcesGenTaskClosure2x1(runOutput, resultOutput))
    scope.launch {
      runOutput.execApiProcess.stderr.consumeAsFlow().collect(MercuryComposeResourcesRunComposeResourcesGenTaskClosure2x2x1(resultOutput))
    }
    // Both collectors run concurrently with this wait; on other systems the scope is not cancelled
    // here, so they keep running until they end.
    runOutput.execApiProcess.termination.await()
    if (isWindows(fsService.os)) {
      // on Windows the output collectors are cancelled once the process has terminated
      scope.cancel()
    }
  }
}
