/*
 * For every backend controller service, launches a durable subscription to that service's backend
 * exception stream. Each received error is logged, then wrapped in an exception event with a fixed
 * holder and passed to one workspace exception reporter.
 */
package fleet.plugins.dotnet.workspace

import fleet.common.topology.each
import fleet.kernel.rete.launchOnEach
import fleet.plugins.dotnet.common.api.DotnetBackendControllerApi
import fleet.rpc.client.durable
import fleet.util.ExceptionEvent
import fleet.util.ThrowableHolder
import fleet.workspace.notifications.WorkspaceExceptionReporter
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure6 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // One reporter is created per invocation, and the collectors of all controller services share
    // it.
    val exceptionReporter = WorkspaceExceptionReporter()
    each(DotnetBackendControllerApi).launchOnEach { dotnetBackendControllerService ->
      durable {
        dotnetBackendControllerService.api.subscribeToDotnetBackendException().collect { error ->
          DotnetBackendExceptionProvider.logger.error { error }
          // The holder has fixed labels, no cause and an empty list, and the received error goes
          // into the event beside it.
          val trace = ThrowableHolder("Dotnet Backend Exception", "DotnetBackendExceptionProvider", null, null, emptyList())
          exceptionReporter.report(ExceptionEvent(trace, error, "Dotnet Backend"))
        }
      }
    }
  }
}
