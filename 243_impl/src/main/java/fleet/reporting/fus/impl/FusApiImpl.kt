/*
 * Wires up FUS reporting. FusApiImpl gives callers an event logger that pushes EventData into a
 * send channel, and it passes the serialized-event and metadata flows through. The top-level
 * functions build the periodic config and metadata flows, turn a flow of EventData into log events
 * through a collector, and cap how many events each hour produces. withFus reads the coroutine
 * context to choose between a real FusApiResourceImpl and NoOpFusApi, and installs the chosen API
 * as a context element while the body runs. maybeEvent keeps hourly counters in an EventStats
 * shared across calls, and createLogEvent builds the final LogEvent.
 */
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
import com.intellij.internal.statistic.eventLog.EventLogBuild
import com.jetbrains.fus.reporting.client.CompositeMetadataStorage
import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigVersions
import com.jetbrains.fus.reporting.model.lion4.LogEvent
import com.jetbrains.fus.reporting.model.lion4.LogEventAction
import com.jetbrains.fus.reporting.model.lion4.LogEventGroup
import com.jetbrains.fus.reporting.model.lion4.LogEventSystemData
import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors
import fleet.dock.api.DockContextElement
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.dock.connectors.fus.reportingEnabled
import fleet.net.HttpClientApi
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.tracing.spannedScope
import fleet.util.addAndGet
import fleet.util.incrementAndGet
import io.ktor.client.HttpClient
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.takeWhile

/**
 * This class only wraps what it is given. The channel and allowed state go into one
 * FusEventLoggerImpl, and the flows are exposed unchanged.
 */
internal class FusApiImpl(sendChannel: SendChannel<EventData>,
                         loggingAllowedState: MutableStateFlow<Boolean>,
                         fusEventsSerialized: SharedFlow<String>,
                         fusMetadataDeferred: Deferred<StateFlow<String>>,
                         private val debugVersion: String) : FusApi {

  class FusEventLoggerImpl(
    private val sendChannel: SendChannel<EventData>,
    private val loggingAllowedState: MutableStateFlow<Boolean>,
  ) : FusEventLoggerEx {
    /**
     * Sequence number stamped on each event in the order logDirect is called: the first event gets
     * 0, the next 1, and so on.
     */
    private val eventCount: AtomicRef<Long> = AtomicRef(0L)

    override fun setAllowed(allowed: Boolean) {
      loggingAllowedState.value = allowed
    }

    override fun logDirect(event: LogEventId, workspaceId: String?, data: Map<String, FusValue<*>>) {
      // The workspace id travels as metadata under workspace_id, not as event data; a null id
      // gives empty metadata.
      val workspaceMd = workspaceId?.let { mapOf("workspace_id" to it) } ?: emptyMap()
      val metadata = workspaceMd
      // trySend never suspends, so events can be logged from code that is not suspending.
      val result = sendChannel.trySend(EventData(event, data, metadata, System.currentTimeMillis(), eventCount.getAndIncrement()))
      // The channel is expected to have an unlimited buffer, so a full result throws
      // IllegalStateException. A closed channel instead reports failure, which is only logged.
      check(!result.isFull) { "should be impossible because of UNLIMITED buffer" }
      if (result.isFailure) {
        logger.warn(result.exceptionOrNull()) { "Failed to log event" }
      }
    }

    /**
     * Values arrive as JSON text and are parsed back into FusValues, while workspace_id is taken
     * raw and passed separately. For example, count="3" with workspace_id="w1" sends count
     * deserialized from the JSON number 3, with w1 as metadata. A value that is not valid JSON
     * throws before anything is sent.
     */
    override fun logEvent(event: LogEventId, data: Map<String, String>) {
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
  override val fusEventsSerialized: SharedFlow<String> = fusEventsSerialized
  private val fusMetadataDeferred: Deferred<StateFlow<String>> = fusMetadataDeferred


  /**
   * Blocks the calling thread until the deferred metadata is ready, on every access.
   */
  override val fusMetadata: StateFlow<String>
    get() = runBlocking { fusMetadataDeferred.await() }


  companion object {
    internal val logger: KLogger = KLoggers.logger(FusApiImpl::class)
  }
}

/**
 * Each non-null config is re-emitted every ten minutes and mapped through productUrlFor. Repeated
 * results are skipped, each new result is written to broadcastStrings, and its descriptors are
 * fetched. In testing mode the state stays at the descriptors parsed from initialMetadata.
 */
internal fun CoroutineScope.fusMetadataFlow(
  httpClient: HttpClient,
  regionUrlMapper: suspend (String) -> String,
  fusConfig: StateFlow<EventLogConfigVersions?>,
  productCode: String,
  broadcastStrings: MutableStateFlow<String>,
  initialMetadata: String,
): StateFlow<EventGroupRemoteDescriptors> {
  val fusTestingMode = TracingConfigProperties.fusTestingMode
  val fusMetadataFlow = if (fusTestingMode) {
    emptyFlow<EventGroupRemoteDescriptors>()
  }
  else {
    fusConfig
      .filterNotNull()
      // re-emit the current config every 10 minutes to refresh the metadata
      .combine(interval(repeatEvery = Duration.ofMinutes(10))) { config, _ -> config }
      .mapNotNull {
        productUrlFor(
          fusConfig = it,
          productCode = productCode,
          regionUrlMapper = regionUrlMapper,
          httpClient = httpClient,
        )
      }
      .distinctUntilChanged()
      .onEach { broadcastStrings.value = it }
      .mapNotNull { metadataDescriptorsFor(it) }
  }
  // Eager sharing starts collecting in this scope at once, with or without subscribers. Readers
  // see the initial metadata until the first fetch yields descriptors.
  return fusMetadataFlow.stateIn(this, SharingStarted.Eagerly, metadataFromText(initialMetadata))
}

/**
 * One hour in milliseconds. maybeEvent divides the clock by this to get an hour index for its
 * counters.
 */
private const val PERIOD_MS: Long = 3_600_000L
/**
 * Hourly caps used when the config lacks a numeric dataThreshold or groupDataThreshold option.
 */
private const val DEFAULT_GLOBAL_THRESHOLD: Int = 24000
private const val DEFAULT_GROUP_THRESHOLD: Int = 12000

internal val lenientJson: Json by lazy {
  Json {
    isLenient = true
    ignoreUnknownKeys = true
  }
}

/**
 * Runs body with a FusApi that is also installed as a DockContextElement under fusKind.contextKey,
 * so nested code can find it in the context. The FUS resource lives in a supervisorScope joined
 * with the HTTP client context, and use closes it when body returns or throws.
 */
suspend fun withFus(
  httpClientApi: HttpClientApi,
  regionUrlMapper: suspend (String) -> String,
  fusSendMachinery: FusSendMachinery?,
  version: String,
  fusStateFlow: MutableStateFlow<Boolean>,
  fusKind: FusApiKind,
  validationRuleProducer: @JvmSuppressWildcards CustomRuleProducer?,
  anonymizedMachineIdGenerator: (String, String) -> String,
  body: suspend CoroutineScope.(fusApi: FusApi) -> Unit,
): Unit = spannedScope("withFus") {
  // A missing reportingEnabled element is logged as an error, with a Throwable for the stack
  // trace. Execution then continues into the no-op branch below.
  if (coroutineContext[reportingEnabled] == null) {
    FusApiImpl.logger.error(Throwable()) { "Reporting is disabled. withFus() must be run within withReportingRestrictions()" }
  }

  if (coroutineContext[reportingEnabled]?.value == true) {
    supervisorScope {
      // create nested scope, in case machinery or anything else is cancelled while withFus body is running
      // don't cascade to upper level - treat errors in this part as non-fatal
      val scope = this + httpClientApi.clientContext
      val fusApiResource = FusApiResourceImpl(
        httpClientApi = httpClientApi,
        fusKind = fusKind,
        fusSendMachinery = fusSendMachinery,
        version = version,
        scope = scope,
        fusState = fusStateFlow,
        regionUrlMapper = regionUrlMapper,
        validationRuleProducer = validationRuleProducer,
        anonymizedMachineIdGenerator = anonymizedMachineIdGenerator,
      )
      fusApiResource.use {
        // Body runs under the supervisor job and the HTTP client context rather than the caller's
        // context.
        withContext(scope.coroutineContext) {
          val localCtx = DockContextElement(fusKind.contextKey, it.fusApi)
          withContext(localCtx) {
            body(fusApiResource.fusApi)
          }
        }
      }
    }
  }
  else {
    // no-op reporting in disabled context, but calls to fusApi must not fail
    withContext(DockContextElement(fusKind.contextKey, NoOpFusApi)) {
      body(NoOpFusApi)
    }
  }
}

/**
 * Sending needs all three conditions: the Allowed state, a loaded config, and a bucket the config
 * does not disable. For example, a null config while it is still loading blocks sending.
 */
internal fun AllowedState.isSendAllowed(
  config: EventLogConfigVersions?,
  fusParams: FusParams,
): Boolean {
  if (this != AllowedState.Allowed) return false
  if (config == null) return false
  if (config.isDisabledBucket(fusParams.bucket)) return false
  return true
}

/**
 * Falls back to an empty string when options or the id_salt entry is missing.
 */
fun saltFromConfig(it: EventLogConfigVersions): String = it.options?.get("id_salt") ?: ""

/**
 * Each call starts fresh hourly counters. When the input flow ends, an Exit request is emitted,
 * and takeWhile stops collection at it, so the collector never receives Exit.
 */
internal suspend fun logEvents(
  fusEventMerger: FusEventMerger,
  events: Flow<EventData>,
  localSalt: ByteArray,
  fusConfigFlow: StateFlow<EventLogConfigVersions?>,
  fusParams: FusParams,
  machineIdFlow: Flow<String?>,
  metadataStorage: CompositeMetadataStorage<EventLogBuild>,
  loggingAllowedState: StateFlow<AllowedState>,
  broadcastSerializedEvents: MutableSharedFlow<String>,
  logExceptionsAsErrors: Boolean,
) {
  val eventStats = EventStats()
  events
    .map(::toFusRequest)
    .onCompletion { emit(FusRequest.Exit) }
    .takeWhile { it != FusRequest.Exit }
    .collect(logEventsCollector(
      loggingAllowedState,
      eventStats,
      fusConfigFlow,
      fusParams,
      machineIdFlow,
      broadcastSerializedEvents,
      metadataStorage,
      localSalt,
      fusEventMerger,
      logExceptionsAsErrors,
    ))
}

/**
 * Periodically resolves the region URL and fetches the FUS config for it.
 */
fun CoroutineScope.fusConfigFlow(
  httpClient: HttpClient,
  regionUrlMapper: suspend (String) -> String,
  fusKind: FusApiKind,
  fleetVersion: String,
  isInternal: Boolean,
) =
  interval(after = Duration.ofSeconds(5), repeatEvery = Duration.ofMinutes(10))
    .mapNotNull {
      // Polling starts five seconds after collection begins and then runs every ten minutes. Null
      // region results are skipped.
      regionUrlFor(
        isInternal = isInternal,
        fusKind = fusKind,
        httpClient = httpClient,
        regionUrlMapper = regionUrlMapper,
      )
    }
    .distinctUntilChanged()
    .mapNotNull {
      // The config is fetched only when the region result changes. The state is null until the
      // first non-null config arrives and keeps the latest one afterwards.
      fusConfigFor(
        fusKind = fusKind,
        fleetVersion = fleetVersion,
        regionUrlString = it,
      )
    }
    .stateIn(this, SharingStarted.Eagerly, null)

/**
 * Applies hourly caps. Below both caps the event is built; the event that lands exactly on either
 * cap is sent renamed to validation.too_many_events; later events that hour return null. With the
 * defaults, the 24000th event of the hour becomes the marker and the 24001st returns null.
 */
internal fun maybeEvent(
  stats: EventStats,
  fusConfig: EventLogConfigVersions?,
  fusParams: FusParams,
  machineId: String,
  eventData: EventData,
): LogEvent? {
  // Integer division gives the hour index since the epoch; for example, 7_200_000 ms is period 2.
  val period = System.currentTimeMillis() / PERIOD_MS
  // When the stored period differs from the current hour, the stored period is moved to the
  // current hour and the counters reset.
  if (stats.lastPeriod.getAndSet(period) != period) {
    stats.globalCount.set(0)
    stats.countPerGroup.clear()
  }
  // Counting happens before the cap checks, so dropped events also advance the counters.
  val globalCount = stats.globalCount.incrementAndGet()

  val groupId = eventData.event.groupId.id
  // resetting and incrementing the counters may race with each other,
  // but the approximation is good enough here
  val groupCount = stats.countPerGroup.computeIfAbsent(groupId) { AtomicRef(0) }
    .addAndGet(1)

  // A missing or non-numeric option falls back to the default; for example, a dataThreshold of
  // "abc" gives 24000.
  val (perGroupFilter, globalFilter) = with(fusConfig?.options) {
    (this?.get("groupDataThreshold")?.toIntOrNull() ?: DEFAULT_GROUP_THRESHOLD) to
    (this?.get("dataThreshold")?.toIntOrNull() ?: DEFAULT_GLOBAL_THRESHOLD)
  }

  return if (globalCount < globalFilter && // check global filter
    groupCount < perGroupFilter // per group filter
  ) {
    createLogEvent(fusParams = fusParams, machineId = machineId, eventData = eventData)
  }
  else if (globalCount == globalFilter || groupCount == perGroupFilter) {
    FusApiImpl.logger.info { "Too many events reported, dropping FUS reporting" }
    val ev = createLogEvent(fusParams = fusParams, machineId = machineId, eventData = eventData)
    ev.copy(
      event = ev.event.copy(
        id = "validation.too_many_events"
      )
    )
  }
  else {
    null
  }
}

/**
 * Builds the LogEvent from fixed params plus the event. device_id and machine_id are added to the
 * event's ids and override any ids with the same names. isCompressed follows isInternal, and the
 * sequence number becomes unix_update_id. Data values are unpacked, and those that unpack to null
 * are left out.
 */
fun createLogEvent(
  fusParams: FusParams,
  machineId: String,
  eventData: EventData,
): LogEvent = LogEvent(
  recorder = fusParams.recorder,
  product = fusParams.product.value,
  ids = eventData.ids + ("device_id" to fusParams.deviceId) + ("machine_id" to machineId),
  isCompressed = fusParams.isInternal,
  time = eventData.systemTimeMillis,
  build = fusParams.build,
  sessions = fusParams.sessionId,
  group = LogEventGroup(
    id = eventData.event.groupId.id,
    version = eventData.event.groupId.version,
    state = eventData.event.groupId.isState
  ),
  bucket = fusParams.bucket,
  event = LogEventAction(
    id = eventData.event.eventId,
    data = eventData.data
      .mapValues { unpackedValue -> unpackedValue.value.unpack() }
      .filterValues { unpackedValue -> unpackedValue != null }
      .mapValues { unpackedValue -> unpackedValue.value!! }
      .toMutableMap()
  ),
  ext = LogEventSystemData(
    unix_update_id = eventData.systemEventId.toString(),
  ),
  rest = mapOf(
    "os" to fusParams.clientData.osKey,
    "creation_dates" to fusParams.clientData.creationDates,
  )
)

/**
 * A bucket is disabled when release filters exist and none of their half-open ranges [from, to)
 * contains it. No filters means enabled, and testing mode never disables a bucket. For example, a
 * single filter [0,128) keeps bucket 127 and disables 128.
 */
@Suppress("DEPRECATION")
internal fun EventLogConfigVersions.isDisabledBucket(bucket: Int): Boolean {
  if (TracingConfigProperties.fusTestingMode) {
    return false
  }
  return releaseFilters?.none { it.from <= bucket && bucket < it.to } ?: false
}
