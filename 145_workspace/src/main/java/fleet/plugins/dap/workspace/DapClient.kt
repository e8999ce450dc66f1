/*
 * Builds a debug-protocol client for a run node by suspending until the node's standard output
 * entity is available, then passing it, a new progress-provider map, the session deferred and the
 * plugin scope to DapClientNewDapClientClosure2; DapClient only holds the logger.
 */
package fleet.plugins.dap.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.common.SimpleProgressProvider
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.util.async.firstNotNull
import fleet.workspace.run.api.standardOutputEntity
import kotlinx.coroutines.CompletableDeferred
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import java.util.concurrent.ConcurrentHashMap

internal object DapClient {
  val log: KLogger = KLoggers.logger(DapClient::class)
}

internal suspend fun newDapClient(runNodeEntity: RunNodeEntity, debugSessionDeffered: CompletableDeferred<DebugSession>, pluginScope: PluginScope): IDebugProtocolClient  {
    // Suspends on the query flow, which re-evaluates the lookup, until firstNotNull yields a
    // value.
    val standardOutputEntity = queryAsFlow {
        runNodeEntity.standardOutputEntity
    }.firstNotNull()
    // Each call gets its own initially empty map, so clients never share progress providers.
    val progressProviders: ConcurrentHashMap<String, SimpleProgressProvider> = ConcurrentHashMap()
    return DapClientNewDapClientClosure2(debugSessionDeffered, pluginScope, standardOutputEntity, progressProviders, runNodeEntity)
}
