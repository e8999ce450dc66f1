/*
 * Subscribes to backend exceptions from every DiagnosticsService entity inside a durable block,
 * and hands each collected item to one reporter.
 */
package fleet.plugins.smartMode.workspace

import fleet.kernel.launchOnEachEntity
import fleet.plugins.smartMode.common.DiagnosticsService
import fleet.rpc.client.durable
import fleet.workspace.notifications.WorkspaceExceptionReporter

suspend fun backendExceptionsPropagationWorker() {
  // One reporter is created up front and shared by all services.
  val backendExceptionsReporter = WorkspaceExceptionReporter()
  launchOnEachEntity<DiagnosticsService> { service ->
    durable {
      val flow = service.subscribeToBackendExceptions()
      flow.collect(BackendExceptionsBackendExceptionsPropagationWorkerClosure2x1x1(backendExceptionsReporter))
    }
  }
}
