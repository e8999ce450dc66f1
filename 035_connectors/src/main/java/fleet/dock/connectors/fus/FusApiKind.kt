package fleet.dock.connectors.fus

import fleet.dock.api.DockContextElement
import fleet.reporting.fus.api.FusApi

import kotlinx.serialization.Serializable

/**
 * Recorder/endpoint combination.
 *
 * @property recorderId the recorder identifier.
 * @property metadataSuffix suffix used to derive the metadata ID of this kind.
 */
@Serializable
enum class FusApiKind(val productCode: ProductCode, val recorderId: String, val metadataSuffix: String) {
  Main(FleetProductCode, FltRecorderId, "FLT"),
  Ai(FleetProductCode, "FLT_LLMC", "LLMC"),
  Map(productCode = ProductCode("MAP"), FltRecorderId, "MAP");

  /**
   * Derived from recorderId and productCode, e.g. Ai resolves to .../v4/FLT_LLMC/FLT.json while
   * Map resolves to .../v4/FLT/MAP.json.
   */
  val url = "https://resources.jetbrains.com/storage/fus/config/v4/${recorderId}/${productCode.value}.json"

  val testUrl = "https://resources.jetbrains.com/storage/fus/config/v4/test/${recorderId}/${productCode.value}.json"

  /**
   * Keyed by recorderId only, so Main and Map share the key "fus/FLT" and resolve to the same
   * FusApi entry.
   */
  val contextKey = DockContextElement.Key<FusApi>("fus/$recorderId")
}
