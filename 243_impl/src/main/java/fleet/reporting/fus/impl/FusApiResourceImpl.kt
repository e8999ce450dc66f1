package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.net.HttpClientApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The running usage statistics of one kind: events given to [fusApi] go through a channel to a job
 * in [scope] that validates them and hands them to the send machinery. Closing ends the channel;
 * the job then drains it and stops.
 */
internal class FusApiResourceImpl(
  httpClientApi: HttpClientApi,
  fusKind: FusApiKind,
  fusSendMachinery: FusSendMachinery?,
  version: String,
  scope: CoroutineScope,
  fusState: MutableStateFlow<Boolean>,
  regionUrlMapper: suspend (String) -> String,
  validationRuleProducer: CustomRuleProducer?,
  anonymizedMachineIdGenerator: (String, String) -> String,
) : AutoCloseable {
  private val channel = Channel<FusEvent>(Channel.UNLIMITED)
  private val fusEventsSerialized = MutableSharedFlow<FusEventSerialized>(1000, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  private val fusMetadataStringDeferred = scope.async(Dispatchers.IO) {
    val resource = "/BundledMetadata_${fusKind.metadataSuffix}.json"
    val bundled = runCatching { FusApiImplWithFusFusMetadataStringDeferredBundledMetadataClosure2x3x1x1x1x1x1(resource).invoke() }
      .onFailure { FusApiImpl.logger.error(it) { "Can't load bundled metadata from $resource" } }
      .getOrElse { """{"groups":[]}""" }
    bundled to MutableStateFlow(bundled)
  }

  init {
    requireNotNull(fusSendMachinery) { "FUS machinery must be present in context" }
    scope.launch(block = FusApiImplWithFusFusJobClosure2x3x1(
      version, fusKind, fusSendMachinery, fusState, httpClientApi, regionUrlMapper, fusMetadataStringDeferred,
      validationRuleProducer, channel, fusEventsSerialized, anonymizedMachineIdGenerator,
    ))
  }

  val fusApi: FusApiImpl = FusApiImpl(
    channel,
    fusState,
    fusEventsSerialized.asSharedFlow(),
    scope.async { fusMetadataStringDeferred.await().second.asStateFlow() },
    version,
  )

  override fun close() {
    channel.close()
  }
}
