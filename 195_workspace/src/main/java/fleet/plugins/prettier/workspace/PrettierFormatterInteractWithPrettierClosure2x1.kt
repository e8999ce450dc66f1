/*
 * Gathers a process's complete stdout and stderr as text, reading both streams concurrently in the
 * caller's scope and returning them paired.
 */
package fleet.plugins.prettier.workspace

import fleet.api.readAllBytes
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow

// Reads stdout and stderr of the prettier process concurrently
internal class PrettierFormatterInteractWithPrettierClosure2x1(
  private val out: Flow<Blob>,
  private val err: Flow<Blob>
) : suspend (CoroutineScope) -> ReceivedOutput {
  override suspend fun invoke(scope: CoroutineScope): ReceivedOutput {
    // Both reads start before either is awaited, so neither stream waits for the other to finish.
    val outStr = scope.async { out.readAllBytes().decodeToString() }
    val errStr = scope.async { err.readAllBytes().decodeToString() }

    return ReceivedOutput(
      out = outStr.await(),
      err = errStr.await()
    )
  }
}
