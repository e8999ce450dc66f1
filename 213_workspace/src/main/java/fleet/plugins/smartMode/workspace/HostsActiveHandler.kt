package fleet.plugins.smartMode.workspace

import fleet.api.HostId
import fleet.kernel.change
import fleet.util.AtomicRef
import fleet.util.decrementAndGet
import fleet.util.getAndIncrement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// The first host to become active and the last one to go inactive each update the controller entity.
internal suspend fun hostsActiveHandler(hostsActive: AtomicRef<Int>, backendController: BackendControllerEntity, awaitShutdownSignal: suspend CoroutineScope.(Unit) -> Unit, hostId: HostId, controller: BackendController) {
  // getAndIncrement returns the old count, so only the host moving it from 0 to 1 runs the
  // activation change.
  if (hostsActive.getAndIncrement() == 0) {
      change(SmartModeWorkerBackendControllerRunBackendsForEveryHostBackendHandleClosure1x1x1x1x1x1x1x1x2x1(backendController))
  }
  // Suspends until every child launched in this scope finishes, so the count stays raised for the
  // host's whole active period.
  try {
    coroutineScope(SmartModeWorkerBackendControllerRunBackendsForEveryHostBackendHandleClosure1x1x1x1x1x1x1x1x2x2(awaitShutdownSignal, hostId, controller))
  } finally {
    // Runs even if the scope above throws, so the count is always lowered.
    if (hostsActive.decrementAndGet() == 0) {
      withContext(NonCancellable) {
        change(SmartModeWorkerBackendControllerRunBackendsForEveryHostBackendHandleClosure1x1x1x1x1x1x1x1x2x3(backendController))
      }
    }
  }
}
