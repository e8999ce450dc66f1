/*
 * Collects a run's stdout as text into a shared builder, as a suspend block that takes a coroutine
 * scope.
 */
package fleet.mercury.workspace.compose.resources

import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.consumeAsFlow

// Appends everything the process writes to stdout to the result output
internal class MercuryComposeResourcesRunComposeResourcesGenTaskClosure2x1(
  private val runOutput: RunOutput,
  private val resultOutput: StringBuilder,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // collect suspends until the stdout channel closes, so invoke returns only when the output
    // ends.
    runOutput.execApiProcess.stdout.consumeAsFlow().collect { blob: Blob ->
      resultOutput.append(blob.bytes.decodeToString())
    }
  }
}
