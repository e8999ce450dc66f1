/*
 * Reports progress under the root tag label, then shuts down the backend's running handle and
 * waits for it, returning Unit after a shutdown and null otherwise.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.SharedSimpleProgressProvider
import kotlinx.coroutines.CoroutineScope

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1x6(
  private val backend: ManagedBackend,
  private val rootTagLabel: String,
) : suspend (CoroutineScope, SharedSimpleProgressProvider) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope, progressProvider: SharedSimpleProgressProvider): Unit? {
    progressProvider.update(SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1x6x1(rootTagLabel))
    // Nothing to shut down when the backend has no running handle
    val handle = backend.state.getMaybeRunning()?.handle ?: return null
    handle.shutdownAndWait()
    // Unit rather than null marks that a running handle was found and shut down.
    return Unit
  }
}
