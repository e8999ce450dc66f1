/*
 * Runs one FUS reporting session over the given supervisor scope. It creates an event channel pair
 * and a shared flow of serialized events, and starts loading bundled metadata in the background.
 * It then launches a worker job that receives these along with the HTTP client, region mapper and
 * rule producer. Finally it runs the caller's body through a closure that gets the same channel,
 * flow, metadata deferred and job, all wrapped in useAll with the job and deferred.
 */
package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.net.HttpClientApi
import fleet.reporting.fus.api.FusApi
import fleet.tracing.spannedScope
import fleet.util.async.catching
import fleet.util.async.useAll
import fleet.util.channels.channels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

internal class FusApiImplWithFusClosure2x3(
  private val fusSendMachinery: FusSendMachinery?,
  private val fusKind: FusApiKind,
  private val version: String,
  private val fusStateFlow: MutableStateFlow<Boolean>,
  private val httpClientApi: HttpClientApi,
  private val regionUrlMapper: suspend (String) -> String,
  private val validationRuleProducer: CustomRuleProducer,
  private val anonymizedMachineIdGenerator: (workspaceId: String, machineId: String) -> String,
  private val body: suspend CoroutineScope.(FusApi) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(supervisorScope: CoroutineScope) {
    // Capacity Int.MAX_VALUE, so sends are effectively never held back by a full buffer.
    val (chan, fusEventsChannel) = channels<FusEvent>(Int.MAX_VALUE)
    // The first argument is replay, so up to 1000 events are kept; with DROP_OLDEST, emit never
    // suspends and the oldest event is discarded once full.
    val fusEventsSerialized = MutableSharedFlow<FusEventSerialized>(1000, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // This starts before the null check below, so the metadata load is already running even if
    // that check throws.
    val fusMetadataStringDeferred = supervisorScope.async {
      val bundledMetadata = withContext(Dispatchers.IO) {
        spannedScope("bundledMetadata") {
          val resource = "/BundledMetadata_${fusKind.metadataSuffix}.json"
          catching {
            // runInterruptible lets cancellation interrupt the blocking resource read on the IO
            // dispatcher.
            runInterruptible(block = FusApiImplWithFusFusMetadataStringDeferredBundledMetadataClosure2x3x1x1x1x1x1(resource))
          }.onFailure {
            FusApiImpl.logger.error(it) { "Can't load bundled metadata from $resource" }
          }.getOrElse {
            // empty metadata when the bundled resource can't be read
            """{"groups":[]}"""
          }
        }
      }
      // Returns the bundled text together with a state flow seeded with it, so the current value
      // can change while the bundled copy is kept.
      bundledMetadata to MutableStateFlow(bundledMetadata)
    }

    // Throws IllegalArgumentException when null, and smart-casts the value to non-null for the
    // launch below.
    requireNotNull(fusSendMachinery) { "FUS machinery must be present in context" }

    val fusJob = supervisorScope.launch(
      block = FusApiImplWithFusFusJobClosure2x3x1(
        version,
        fusKind,
        fusSendMachinery,
        fusStateFlow,
        httpClientApi,
        regionUrlMapper,
        fusMetadataStringDeferred,
        validationRuleProducer,
        fusEventsChannel,
        fusEventsSerialized,
        anonymizedMachineIdGenerator,
      )
    )

    useAll(fusJob, fusMetadataStringDeferred) {
      FusApiImplWithFusClosure2x3x2(fusKind, chan, fusStateFlow, fusEventsSerialized, version, fusMetadataStringDeferred, body, fusJob).invoke(this)
    }
  }
}
