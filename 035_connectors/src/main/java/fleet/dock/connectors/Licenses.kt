package fleet.dock.connectors

import fleet.dock.api.DockContextElement
import java.time.LocalDate
import kotlinx.coroutines.Deferred
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

/** A licence request of a ship, passed to the dock as JSON; equal requests share one cache entry. */
@Serializable
sealed class BaseLicenseRequest {
  abstract val version: String
  abstract val buildDate: Long
  abstract val machineId: String
  abstract val productCode: String

  /** A trial for a user who has not signed in. */
  @Serializable
  data class AnonymousTrialLicenseRequest(
    override val version: String,
    override val buildDate: Long,
    override val machineId: String,
    override val productCode: String,
  ) : BaseLicenseRequest()

  /** A trial for a signed-in user. */
  @Serializable
  data class TrialLicenseRequest(
    val userId: String,
    override val version: String,
    override val buildDate: Long,
    override val machineId: String,
    override val productCode: String,
  ) : BaseLicenseRequest()

  /** The licences a signed-in user holds. */
  @Serializable
  data class LicenseRequest(
    val userId: String,
    override val version: String,
    override val buildDate: Long,
    override val machineId: String,
    override val productCode: String,
  ) : BaseLicenseRequest()
}

/** A product that a licence covers, paid up to a day; no day means it does not expire. */
@Serializable
data class ProductData(
  val code: String,
  @Serializable(with = LicenseLocalDateSerializer::class) val paidUpTo: LocalDate? = null,
)

/** One licence as the dock hands it to a ship. */
@Serializable
data class LicenseData(
  val licenseId: String,
  val licenseeName: String,
  val assigneeName: String,
  val assigneeEmail: String,
  val licenseRestriction: String,
  val checkConcurrentUse: Boolean,
  val metadata: String,
  val hash: String,
  val gracePeriodDays: Int,
  val autoProlongated: Boolean,
  val products: List<ProductData>,
)

/** One licence in the dock's answer, kept as its JSON text until read. */
@Serializable
data class LicenseJson(val json: String) {
  fun decode(): LicenseData = licenseJson.decodeFromString(LicenseData.serializer(), json)
}

/** The dock's answer to a licence request. */
@Serializable
data class LicenseJsons(val licenses: List<LicenseJson>)

/** The JSON form of licence requests and answers between dock and ship. */
val licenseJson: Json = Json {
  ignoreUnknownKeys = true
  decodeEnumsCaseInsensitive = true
}

/** Fetches the licences for a request given as JSON; the answer is [LicenseJsons] as JSON. */
val licenseFetcherKey: DockContextElement.Key<suspend (String) -> Result<String>> = DockContextElement.Key("fleet.dock.licenseFetcher")

/** Drops the cached answer to a request given as JSON. */
val licenseCacheEvictorKey: DockContextElement.Key<suspend (String) -> Unit> = DockContextElement.Key("fleet.dock.licenseCacheEvictor")

/** The id of this machine, computed in the background. */
val machineId: DockContextElement.Key<Deferred<String>> = DockContextElement.Key("fleet.dock.machineId")

internal object LicenseLocalDateSerializer : KSerializer<LocalDate> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.dock.connectors.LicenseLocalDate", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: LocalDate) = encoder.encodeString(value.toString())
  override fun deserialize(decoder: Decoder): LocalDate = LocalDate.parse(decoder.decodeString())
}
