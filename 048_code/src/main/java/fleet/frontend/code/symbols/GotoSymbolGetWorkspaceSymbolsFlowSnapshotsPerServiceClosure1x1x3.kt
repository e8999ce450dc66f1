/*
 * Error handler for a per-service snapshot flow: it logs a warning naming the service, the error
 * and its cause, and emits nothing.
 */
package fleet.frontend.code.symbols

import fleet.common.topology.Service
import fleet.protocol.code.symbols.FindSymbolApi
import kotlinx.coroutines.flow.FlowCollector

internal class GotoSymbolGetWorkspaceSymbolsFlowSnapshotsPerServiceClosure1x1x3(private val service: Service<FindSymbolApi>) : suspend (FlowCollector<Snapshot>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Snapshot>, error: Throwable) {
    // A null cause is printed as "null" by the string template.
    logger.warn { "getWorkspaceSymbolsFlow# flow corresponding to service $service has ended with an error $error, caused by ${error.cause}" }
  }
}
