/*
 * Forwards the exceptions that each DiagnosticsApi service reports to a single
 * WorkspaceExceptionReporter, subscribing to each service inside durable.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.DiagnosticsApi
import fleet.common.topology.each
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable
import fleet.workspace.notifications.WorkspaceExceptionReporter

suspend fun backendExceptionsPropagationWorker() {
  // Created once, so every service's subscription reports through the same instance.
  val workspaceExceptionReporter = WorkspaceExceptionReporter()
  launchOnEach(
    each(DiagnosticsApi)
  ) { service ->
    durable {
      service.api.subscribeToBackendExceptions().collect {
        workspaceExceptionReporter.report(it)
      }
    }
  }
}
