package fleet.workspace.debug

import fleet.common.topology.each
import fleet.kernel.rete.launchOnEach
import fleet.protocol.debug.DebugBackendApi
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.collectLatest

@Suppress("SuspendFunctionOnCoroutineScope")
internal suspend fun restoreDebuggersService() {
  // for every debug backend service, keep collecting the debuggers it supports
  each(DebugBackendApi).launchOnEach { debugger ->
    durable {
      // collectLatest cancels handling of the previous list as soon as a new one arrives, so only
      // the newest supported set is processed.
      debugger.api.getSupportedDebuggers().collectLatest(debugServiceCollector(debugger))
    }
  }
}
