package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusValue
import fleet.dock.connectors.fus.FusValueSerialization
import fleet.reporting.fus.api.FusApi
import fleet.reporting.fus.api.LogEventId
import fleet.util.AtomicRef
import fleet.util.getAndIncrement
import fleet.util.channels.isFull
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

private class FusApiImpl(sendChannel: SendChannel<EventData>,
                         loggingAllowedState: MutableStateFlow<Boolean>,
                         fusEventsSerialized: SharedFlow<String>,
                         fusMetadataDeferred: Deferred<StateFlow<String?>>,
                         private val debugVersion: String) : FusApi {

  class FusEventLoggerImpl(
    private val sendChannel: SendChannel<EventData>,
    private val loggingAllowedState: MutableStateFlow<Boolean>,
  ) : FusEventLoggerEx {
    private val eventCount: AtomicRef<Long> = AtomicRef(0L)

    fun setAllowed(allowed: Boolean) {
      loggingAllowedState.value = allowed
    }

    override fun logDirect(event: LogEventId, workspaceId: String?, data: Map<String, FusValue<*>>) {
      // The workspace id goes into metadata, not into the event data.
      val workspaceMd = workspaceId?.let { mapOf("workspace_id" to it) } ?: emptyMap()
      val metadata = workspaceMd
      // The counter gives each event from this logger a distinct, increasing number, alongside the
      // millisecond timestamp.
      val result = sendChannel.trySend(EventData(event, data, metadata, System.currentTimeMillis(), eventCount.getAndIncrement()))
      // A full channel is treated as a bug. The only failure expected here is a closed channel,
      // and then the event is dropped with a warning.
      check(!result.isFull) { "should be impossible because of UNLIMITED buffer" }
      if (result.isFailure) {
        logger.warn(result.exceptionOrNull()) { "Failed to log event" }
      }
    }

    /**
     * Each value is JSON text converted to a FusValue. Invalid JSON makes the parse throw.
     * `workspace_id` is moved out into metadata.
     */
    fun logEvent(event: LogEventId, data: Map<String, String>) {
      val map = data
        .filter { it.key != "workspace_id" }
        .mapValues { (_, v) ->
          val forwardCompatible = Json.parseToJsonElement(v)
          FusValueSerialization.deserializeValue(forwardCompatible)
        }
      val workspaceId = data["workspace_id"]
      logDirect(event, workspaceId, map)
    }
  }

  override val eventLogger: FusEventLoggerImpl = FusEventLoggerImpl(sendChannel, loggingAllowedState)
  val fusEventsSerialized: SharedFlow<String> = fusEventsSerialized
  private val fusMetadataDeferred: Deferred<StateFlow<String?>> = fusMetadataDeferred


  /**
   * Blocks the calling thread until the metadata is available. Every access awaits again, but
   * after completion the await returns at once.
   */
  val fusMetadata: StateFlow<String?>
    get() = runBlocking { fusMetadataDeferred.await() }


  companion object {
    internal val logger: KLogger = KLoggers.logger(FusApiImpl::class)
  }
}
