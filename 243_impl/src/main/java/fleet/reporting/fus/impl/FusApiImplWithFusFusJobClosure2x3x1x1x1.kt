/*
 * Keeps the send endpoint for one FUS kind in step with the current config and logging permission.
 * Whenever either state flow emits, the endpoint is recomputed from both current values and passed
 * to the send machinery. A failure in that step is logged rather than thrown.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigVersions
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.merge

/**
 * Listens to config and logging-allowed changes and defines the endpoint accordingly.
 */
internal class FusApiImplWithFusFusJobClosure2x3x1x1x1(
  private val fusConfigFlow: StateFlow<EventLogConfigVersions?>,
  private val loggingAllowedState: StateFlow<AllowedState>,
  private val fusParams: FusParams,
  private val fusSendMachinery: FusSendMachinery,
  private val fusKind: FusApiKind,
  private val regionUrlMapper: suspend (String) -> String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The emitted item is ignored and both `.value`s are read instead, so the decision always uses
    // the newest pair, whichever flow fired.
    merge(fusConfigFlow, loggingAllowedState).collect { _ ->
      val exception = catching {
        // The endpoint becomes null when sending is not allowed or the config has no send
        // endpoint; otherwise the raw endpoint is passed through `regionUrlMapper`.
        val endpoint = if (loggingAllowedState.value.isSendAllowed(fusConfigFlow.value, fusParams)) {
          fusConfigFlow.value?.sendEndpoint?.let { regionUrlMapper(it) }
        }
        else null
        fusSendMachinery.defineEndpoint(fusKind, endpoint)
      }.exceptionOrNull()
      // The error is logged, not rethrown, so `collect` keeps running and later emissions can
      // still define an endpoint.
      if (exception != null) {
        FusApiImpl.logger.error(exception) { "Problem defining FUS endpoint. FusKind: $fusKind" }
      }
    }
  }
}
