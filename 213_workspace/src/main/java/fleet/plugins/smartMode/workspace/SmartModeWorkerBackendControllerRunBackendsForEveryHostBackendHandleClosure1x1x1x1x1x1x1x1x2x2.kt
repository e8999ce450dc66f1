/*
 * Suspend callback that waits for the shutdown signal on one host, then logs which host and
 * controller received it.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.HostId
import kotlinx.coroutines.CoroutineScope

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostBackendHandleClosure1x1x1x1x1x1x1x1x2x2(
  private val awaitShutdownSignal: suspend CoroutineScope.(Unit) -> Unit,
  private val hostId: HostId,
  private val controller: BackendController,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until awaitShutdownSignal returns; if it throws, the log line below is not written.
    scope.awaitShutdownSignal(Unit)
    SmartModeWorker.logger.info { "received shutdown signal on host=${hostId} for $controller" }
  }

}
