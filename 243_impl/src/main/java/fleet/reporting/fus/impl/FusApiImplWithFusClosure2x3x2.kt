package fleet.reporting.fus.impl

import fleet.dock.api.DockContextElement
import fleet.dock.connectors.fus.FusApiKind
import fleet.reporting.fus.api.FusApi
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class FusApiImplWithFusClosure2x3x2(private val fusKind: FusApiKind,
                                              private val send: SendChannel<EventData>,
                                              private val fusStateFlow: MutableStateFlow<Boolean>,
                                              private val fusEventsSerialized: MutableSharedFlow<String>,
                                              private val version: String,
                                              private val fusMetadataStringDeferred: Deferred<Pair<String, MutableStateFlow<String>>>,
                                              private val body: suspend CoroutineScope.(FusApi) -> Unit,
                                              private val fusJob: Job) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val fusApi = spannedScope("FusApiImpl($fusKind)") {
      FusApiImpl(
        send,
        fusStateFlow,
        fusEventsSerialized.asSharedFlow(),
        async { fusMetadataStringDeferred.await().second.asStateFlow() },
        version)
    }
    // the channel is closed with the failure cause if the body throws, and normally otherwise
    try {
      spannedScope("withFusBody($fusKind)") {
        withContext(DockContextElement(fusKind.contextKey, fusApi), FusApiImplWithFusClosure2x3x2x1x1x1(body, fusApi))
      }
    }
    catch (e: Throwable) {
      // Closing with the cause lets the consumer of the channel see why the body failed; the
      // exception is then rethrown unchanged.
      send.close(e)
      throw e
    }
    // Closed only after the body returns normally, so every event it sent stays ahead of the
    // close.
    send.close()
    val timeoutMillis = 1000L
    // Waits at most 1000 ms for the job that drains the closed channel; on a timely join it
    // returns here. On timeout, withTimeoutOrNull yields null, the error is logged and the job is cancelled.
    withTimeoutOrNull(timeoutMillis) { fusJob.join() }?.let { return }
    FusApiImpl.logger.error { "FUS job ($fusKind) failed to join in ${timeoutMillis}ms, cancelling it forcefully" }
    fusJob.cancel()
  }
}
