/*
 * Turns a CompletableFuture into a suspend function of a CoroutineScope, which it ignores.
 */
package fleet.plugins.dap.workspace

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

internal class DapDebugBackendServiceToDebugQueryResultClosure2x1<T>(
  private val future: CompletableFuture<T>,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T {
    // Blocks the calling thread and throws TimeoutException after ten seconds.
    return future.get(10L, TimeUnit.SECONDS)
  }
}
