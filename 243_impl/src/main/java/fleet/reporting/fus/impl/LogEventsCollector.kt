/*
 * Handles each FusRequest given to emit. While logging is not disallowed, a Log request is turned
 * into an event from the current config, the params and the first non-null machine id. The event's
 * surrogate is broadcast as JSON. Unless the config disables the bucket, the event is then
 * anonymized with the local salt, validated and passed to the merger. Failures are caught per
 * request and logged, so one bad request does not end collection.
 */
package fleet.reporting.fus.impl

import com.intellij.internal.statistic.eventLog.EventLogBuild
import com.intellij.internal.statistic.eventLog.validator.SensitiveDataValidator
import com.jetbrains.fus.reporting.anonymization.EventLogAnonymizer
import com.jetbrains.fus.reporting.client.CompositeMetadataStorage
import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigVersions
import com.jetbrains.fus.reporting.model.lion4.FusReport
import fleet.preferences.FleetFromSourcesPaths
import fleet.util.DoOnce
import fleet.util.async.catching
import fleet.util.async.firstNotNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

/**
 * Consumes [FusRequest]s and processes them sequentially.
 */
internal class LogEventsCollector<T>(
  private val loggingAllowedState: StateFlow<AllowedState>,
  private val eventStats: EventStats,
  private val fusConfigFlow: StateFlow<EventLogConfigVersions?>,
  private val fusParams: FusParams,
  private val machineIdFlow: Flow<String?>,
  private val broadcastSerializedEvents: MutableSharedFlow<String>,
  private val metadataStorage: CompositeMetadataStorage<EventLogBuild>,
  private val localSalt: ByteArray,
  private val fusEventMerger: FusEventMerger,
  private val logExceptionsAsErrors: Boolean,
) : FlowCollector<FusRequest> {

  override suspend fun emit(request: FusRequest) {
    catching {
      when (request) {
        // Exit is not expected here; if it arrives, the thrown error is caught and logged like any
        // other failure.
        FusRequest.Exit -> error("unreachable")
        is FusRequest.Log -> {
          // Only the current value is read, so a request that arrives while logging is disallowed
          // is dropped, not queued.
          if (loggingAllowedState.value == AllowedState.Disallowed) return@catching
          // firstNotNull suspends until a machine id is available, so processing of this request
          // can wait here.
          val maybeEvent = maybeEvent(eventStats, fusConfigFlow.value, fusParams, machineIdFlow.firstNotNull(), request.eventData)

          when (maybeEvent) {
            // A null result means no event was built, so nothing is broadcast or reported.
            null -> {}
            else -> {
              // The broadcast happens before the bucket check, so listeners also get events for
              // disabled buckets.
              broadcastSerializedEvents.emit(
                Json.encodeToString(LogEventSurrogate.serializer(), maybeEvent.createSurrogate())
              )
              // a missing config does not disable the bucket
              if (!(fusConfigFlow.value?.isDisabledBucket(fusParams.bucket) ?: false)) {
                val eventToCheck = FusReport(
                  listOf(maybeEvent)
                )
                // Validation runs on the anonymized report, not on the raw event.
                val anonymized = EventLogAnonymizer(metadataStorage, localSalt).anonymize(eventToCheck)
                val produced = SensitiveDataValidator(metadataStorage).validateReport(anonymized)
                // When running from sources, a validator result that differs from the anonymized
                // report is reported once under the "FUS Validation" key.
                if (FleetFromSourcesPaths.isRunningFromSources() && produced != anonymized) {
                  DoOnce.doOnce("FUS Validation", FusApiImplLogEventsClosure5x1x1x2x1x1(anonymized, produced))
                }
                // A null validation result drops the event; otherwise the surrogate of each
                // remaining event goes to the merger.
                produced?.let { fusEventMerger.issueEvent(it.events.map { event -> event.createSurrogate() }) }
              }

            }
          }
        }
      }
    }.onFailure {
      // The flag only picks the log level; the failure is swallowed in both cases.
      if(logExceptionsAsErrors)
        FusApiImpl.logger.error(it) { "Error during processing request $request" }
      else
        FusApiImpl.logger.info(it) { "Error during processing request $request" }
    }
  }

}
