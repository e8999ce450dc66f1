/*
 * Wraps the worker body so that it runs inside the held backends resource; the scope and ready job
 * passed in are never read.
 */
package fleet.plugins.smartMode.workspace

import fleet.util.async.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

// Runs the worker while the per-host backends resource is held.
internal class SmartModeWorkerBackendControllerClosure1x2(
  private val runBackendsForEveryHost: Resource<Deferred<Unit>>,
  private val workerCc: suspend CoroutineScope.() -> Unit,
  private val controller: BackendController,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend operator fun invoke(self: CoroutineScope, ready: Job) {
    runBackendsForEveryHost.use {
      workerCc()

      // Reached only when workerCc returns normally; if it throws, this message is skipped.
      SmartModeWorker.logger.info { "smart mode worker for $controller is shutting down" }
    }
  }
}
