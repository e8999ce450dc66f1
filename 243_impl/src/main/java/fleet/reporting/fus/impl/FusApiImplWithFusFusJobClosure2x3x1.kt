/*
 * Runs the long-lived job for one FUS kind. It registers the kind with the send machinery, builds
 * flows for config, machine id and metadata, and then streams events from the receive channel
 * through logEvents. Merged events go to fusSendMachinery.recordEvent for this kind. Metadata
 * validation cannot start until the bundled metadata deferred has completed. Once logEvents
 * returns, a last merged event is written when logging is still permitted, and the scope is
 * cancelled so the background coroutines launched inside it stop too.
 */
package fleet.reporting.fus.impl

import com.intellij.internal.statistic.eventLog.EventLogBuild
import com.intellij.internal.statistic.eventLog.connection.metadata.EventLogBuildParser
import com.intellij.internal.statistic.eventLog.validator.rules.utils.ValidationSimpleRuleFactory
import com.jetbrains.fus.reporting.client.CompositeMetadataStorage
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.net.HttpClientApi
import fleet.preferences.isFleetDistributionMode
import fleet.preferences.isFleetUnpublishedBuild
import fleet.tracing.spannedScope
import fleet.util.async.view
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class FusApiImplWithFusFusJobClosure2x3x1(private val version: String,
                                                   private val fusKind: FusApiKind,
                                                   private val fusSendMachinery: FusSendMachinery,
                                                   private val fusStateFlow: MutableStateFlow<Boolean>,
                                                   private val httpClientApi: HttpClientApi,
                                                   private val regionUrlMapper: suspend (requestedUrl: String) -> String,
                                                   private val fusMetadataStringDeferred: Deferred<Pair<String, MutableStateFlow<String>>>,
                                                   private val validationRuleProducer: CustomRuleProducer?,
                                                   private val receive: ReceiveChannel<EventData>,
                                                   private val fusEventsSerialized: MutableSharedFlow<String>,
                                                   private val anonymizedMachineIdGenerator: (machineIdSalt: String, projectCode: String) -> String) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val fusParams = fusParams(version, fusKind)
    fusSendMachinery.addTrackedFusKind(fusKind)
    // Every event the merger emits is recorded under this job's fusKind, so the merger never needs
    // a reference to the send machinery.
    val fusEventMerger = FusEventMerger { fusSendMachinery.recordEvent(fusKind, it) }
    spannedScope(name = "FUS($fusKind)") {
      val loggingAllowedState = fusStateFlow.view(FusApiImplWithFusFusJobLoggingAllowedStateClosure2x3x1x1x1)
      val httpClient = httpClientApi.httpClient()
      // True only for a build that is published and running in distribution mode. The negation is
      // what fusConfigFlow and logEvents receive.
      val isPublished = !isFleetUnpublishedBuild() && isFleetDistributionMode()
      val fusConfigFlow = this@spannedScope.fusConfigFlow(httpClient, regionUrlMapper, fusKind, version, !isPublished)

      launch(block = FusApiImplWithFusFusJobClosure2x3x1x1x1(fusConfigFlow, loggingAllowedState, fusParams, fusSendMachinery, fusKind, regionUrlMapper))
      // The flow is shared eagerly with null as its start value, so it reads null until the first
      // non-null config has been mapped. mapLatest drops a mapping still in progress when a newer
      // config arrives.
      val machineIdFlow: StateFlow<String?> =
        fusConfigFlow.filterNotNull().mapLatest(FusApiImplWithFusFusJobMachineIdFlowClosure2x3x1x1x1(anonymizedMachineIdGenerator, fusKind))
          .stateIn(this@spannedScope, SharingStarted.Eagerly, null)

      // Suspends here until the deferred completes. Everything below, including event logging,
      // waits on it.
      val (bundledDescriptors, fusMetadata) = fusMetadataStringDeferred.await()

      val fusMetadataFlow = this@spannedScope.fusMetadataFlow(httpClient, regionUrlMapper, fusConfigFlow,
                                            fusKind.productCode.value, fusMetadata, bundledDescriptors)


      // The storage is seeded with the metadata value current at this moment. The coroutine
      // launched next receives later values. Without a custom rule producer,
      // ValidationSimpleRuleFactory.REJECTING_UTIL_URL_PRODUCER is used.
      val metadataStorage = CompositeMetadataStorage(
        fusMetadataFlow.value,
        EventLogBuildParser { build -> EventLogBuild.fromString(build) },
        null,
        validationRuleProducer?.let { FleetRuleProducer(it) } ?: ValidationSimpleRuleFactory.REJECTING_UTIL_URL_PRODUCER,
        HashSet<String>().apply { add("machine_id") })
      launch(block = FusApiImplWithFusFusJobMetadataStorageClosure2x3x1x1x3x1(fusMetadataFlow, metadataStorage))
      logEvents(fusEventMerger,
                receive.consumeAsFlow(),
                getOrGenerateSaltFromPrefs(fusKind.recorderId),
                fusConfigFlow,
                fusParams,
                machineIdFlow,
                metadataStorage,
                loggingAllowedState,
                fusEventsSerialized,
                !isPublished)

      val fusBuckets = fusParams.bucket
      // When no config has arrived, the Elvis yields false. In that case only a Disallowed logging
      // state skips the final write. For example, with a null config and an allowed state,
      // writeLastEvent runs.
      if (loggingAllowedState.value != AllowedState.Disallowed && !(fusConfigFlow.value?.let { it.isDisabledBucket(fusBuckets) } ?: false)) {
        fusEventMerger.writeLastEvent()
      }
      // Cancels the spanned scope, which stops the launched coroutines and the eager machineIdFlow
      // sharing. These would otherwise outlive the event loop.
      cancel()
    }
  }
}
