package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigVersions
import com.jetbrains.fus.reporting.model.config.v4.EventLogExternalSettings
import com.jetbrains.fus.reporting.model.lion4.FusReport
import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors
import fleet.dock.connectors.fus.FusApiKind
import fleet.reporting.fus.api.FusApi
import fleet.reporting.fus.api.FusEventLogger
import fleet.reporting.fus.api.NoopFusEventLogger
import io.ktor.client.HttpClient
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import java.util.prefs.Preferences
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import com.intellij.internal.statistic.eventLog.EventLogBuild
import com.jetbrains.fus.reporting.client.CompositeMetadataStorage

/** One logged event on its way to the job. */
internal typealias FusEvent = EventData

/** One event as a JSON line, as broadcast to monitors. */
internal typealias FusEventSerialized = String

/** Usage statistics that drop every event: used when reporting is off. */
object NoOpFusApi : FusApi {
  override val eventLogger: FusEventLogger = NoopFusEventLogger
}

internal fun toFusRequest(eventData: EventData): FusRequest = FusRequest.Log(eventData)

internal fun logEventsCollector(
  loggingAllowedState: StateFlow<AllowedState>,
  eventStats: EventStats,
  fusConfigFlow: StateFlow<EventLogConfigVersions?>,
  fusParams: FusParams,
  machineIdFlow: Flow<String?>,
  broadcastSerializedEvents: MutableSharedFlow<String>,
  metadataStorage: CompositeMetadataStorage<EventLogBuild>,
  localSalt: ByteArray,
  fusEventMerger: FusEventMerger,
  logExceptionsAsErrors: Boolean,
): LogEventsCollector<Unit> = LogEventsCollector(loggingAllowedState, eventStats, fusConfigFlow, fusParams, machineIdFlow,
                                                 broadcastSerializedEvents, metadataStorage, localSalt, fusEventMerger,
                                                 logExceptionsAsErrors)

/**
 * The address of the usage statistics config comes only from the setting `fus.config.url`
 * (`fus.config.test.url` for internal builds, falling back to the former); with none set, the config
 * is [NoServerFusConfig], so no send endpoint is ever defined and nothing is sent.
 */
internal fun fusConfigUrlSetting(isInternal: Boolean): String? =
  (if (isInternal) System.getProperty("fus.config.test.url") else null)
  ?: System.getProperty("fus.config.url")?.takeIf { it.isNotBlank() }

/**
 * The config when no address is set: one version with no endpoints and no options. The job takes events only
 * once a config gave it a machine id (from the config's salt); with this one it takes each event at once,
 * fetches no metadata, defines no send endpoint and writes only the events its metadata knows.
 */
internal const val NoServerFusConfig: String = """{"versions":[{}]}"""

/** Downloads the config text from the configured address ([NoServerFusConfig] when unset); null on failure. */
internal suspend fun regionUrlFor(
  isInternal: Boolean,
  fusKind: FusApiKind,
  httpClient: HttpClient,
  regionUrlMapper: suspend (String) -> String,
): String? {
  val unmapped = fusConfigUrlSetting(isInternal) ?: return NoServerFusConfig
  val url = regionUrlMapper(unmapped)
  return runCatching { fusConfigUpdates(httpClient, url) }.onFailure {
    FusApiImpl.logger.debug { "Failed to obtain FUS config ($fusKind) from $url: ${it.message}" }
  }.getOrNull()
}

/** Parses config text; null when it does not parse. */
internal fun fusConfigFor(fusKind: FusApiKind, fleetVersion: String, regionUrlString: String): EventLogConfigVersions? =
  runCatching { parseFusConfig(regionUrlString, fusKind, fleetVersion) }.onFailure {
    FusApiImpl.logger.warn(it) { "Failed to deserialize FUS config" }
  }.getOrNull()

/** Downloads the metadata text for the product from the config's metadata endpoint. */
internal suspend fun productUrlFor(
  fusConfig: EventLogConfigVersions,
  productCode: String,
  regionUrlMapper: suspend (String) -> String,
  httpClient: HttpClient,
): String? {
  val unmapped = fusConfig.getMetadataEndpoint(productCode) ?: return null
  val url = regionUrlMapper(unmapped)
  return runCatching { fusMetadataUpdates(httpClient, url) }.onFailure {
    FusApiImpl.logger.debug { "Failed to update fus metadata from $url: ${it.message}" }
  }.getOrNull()
}

internal fun metadataDescriptorsFor(text: String): EventGroupRemoteDescriptors? =
  runCatching { parseFusMetadata(text) }.onFailure {
    FusApiImpl.logger.warn(it) { "Failed to parse FUS metadata" }
  }.getOrNull()

/** Like [metadataDescriptorsFor], but gives empty descriptors for text that does not parse. */
internal fun metadataFromText(text: String): EventGroupRemoteDescriptors =
  metadataDescriptorsFor(text) ?: EventGroupRemoteDescriptors()

internal suspend fun fusConfigUpdates(httpClient: HttpClient, url: String): String =
  httpClient.get(url) { expectSuccess = true }.bodyAsText()

internal suspend fun fusMetadataUpdates(httpClient: HttpClient, url: String): String =
  httpClient.get(url) { expectSuccess = true }.bodyAsText()

/**
 * Picks the config version whose major build borders hold [fleetVersion]; null when none does.
 */
internal fun parseFusConfig(text: String, fusKind: FusApiKind, fleetVersion: String): EventLogConfigVersions? {
  val settings: EventLogExternalSettings = lenientJson.decodeFromString(EventLogExternalSettingsSerializer, text)
  return settings.versions?.firstOrNull { v ->
    val from = v.majorBuildVersionBorders?.from
    val to = v.majorBuildVersionBorders?.to
    (from == null || compareVersions(from, fleetVersion) <= 0) && (to == null || compareVersions(fleetVersion, to) < 0)
  }
}

internal fun parseFusMetadata(text: String): EventGroupRemoteDescriptors =
  lenientJson.decodeFromString(EventGroupRemoteDescriptorsSurrogate.serializer(), text).toDescriptors()

/** Compares dotted versions part by part, numerically where both parts are numbers. */
internal fun compareVersions(a: String, b: String): Int {
  val pa = a.split('.', '-')
  val pb = b.split('.', '-')
  for (i in 0 until maxOf(pa.size, pb.size)) {
    val x = pa.getOrElse(i) { "0" }
    val y = pb.getOrElse(i) { "0" }
    val xi = x.toLongOrNull()
    val yi = y.toLongOrNull()
    val c = if (xi != null && yi != null) xi.compareTo(yi) else x.compareTo(y)
    if (c != 0) return c
  }
  return 0
}

/** The address events are posted to, from the config's "send" endpoint. */
internal val EventLogConfigVersions.sendEndpoint: String?
  get() = endpoints?.get("send")

/** The metadata address of [productCode], from the config's "metadata" endpoint. */
internal fun EventLogConfigVersions.getMetadataEndpoint(productCode: String): String? =
  endpoints?.get("metadata")?.let { "${it.trimEnd('/')}/$productCode.json" }

/** A session id of the form "<date>_<random id>". */
internal fun generateSessionId(): String = "${LocalDate.now()}_${UUID.randomUUID()}"

private fun saltPrefs(): Preferences = Preferences.userRoot().node("fus/salt")

/** The local anonymization salt of [recorderId], or null when none was made yet. */
fun getSaltFromPrefs(recorderId: String): ByteArray? =
  saltPrefs().get(recorderId, null)?.let { Base64.getDecoder().decode(it) }

/** The local anonymization salt of [recorderId]; a random one is made and stored on first use. */
fun getOrGenerateSaltFromPrefs(recorderId: String): ByteArray =
  getSaltFromPrefs(recorderId) ?: ByteArray(32).also { salt ->
    java.security.SecureRandom().nextBytes(salt)
    saltPrefs().put(recorderId, Base64.getEncoder().encodeToString(salt))
    runCatching { saltPrefs().flush() }
  }

internal fun toSurrogate(value: EventLogExternalSettings): EventLogExternalSettingsSurrogate =
  EventLogExternalSettingsSurrogate(
    productCode = value.productCode,
    versions = value.versions?.map { v ->
      EventLogConfigVersionsSurrogate(
        majorBuildVersionBorders = v.majorBuildVersionBorders?.let { EventLogMajorVersionBordersSurrogate(it.from, it.to) },
        endpoints = v.endpoints,
        options = v.options,
        releaseFilters = v.releaseFilters?.map { EventLogConfigFilterConditionSurrogate(it.releaseType, it.from, it.to) },
      )
    },
  )

/** Reports, once, that validation changed an event while running from sources. */
internal class FusApiImplLogEventsClosure5x1x1x2x1x1(
  private val anonymized: FusReport,
  private val produced: FusReport?,
) : () -> Unit {
  override fun invoke() {
    FusApiImpl.logger.warn { "FUS validation changed events: $anonymized -> $produced" }
  }
}
