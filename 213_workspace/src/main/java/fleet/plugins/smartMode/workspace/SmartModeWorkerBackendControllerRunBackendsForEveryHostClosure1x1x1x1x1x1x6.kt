/*
 * Reports a restart caused by changed settings on the progress provider, then shuts the backend
 * down if it may be running and waits for it.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.SimpleProgressProvider
import kotlinx.coroutines.CoroutineScope

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1x6(
  private val backend: ManagedBackend,
  private val rootTagLabel: String,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Unit? {
  override suspend operator fun invoke(scope: CoroutineScope, progressProvider: SimpleProgressProvider): Unit? {
    // Made non-cancellable and determinate before the shutdown; copy keeps the other progress
    // fields.
    progressProvider.update { progress ->
      progress.copy(
        details = "$rootTagLabel backend is restarting because some settings were changed",
        cancellable = false,
        indeterminate = false,
      )
    }
    // Yields null when there is no running state or no handle, so nothing is shut down; otherwise
    // Unit once shutdownAndWait returns.
    return backend.state.getMaybeRunning()?.handle?.shutdownAndWait()
  }
}
