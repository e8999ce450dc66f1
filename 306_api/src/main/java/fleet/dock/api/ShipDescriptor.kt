package fleet.dock.api

import fleet.bundles.PluginSignature
import kotlinx.serialization.Serializable

/** The version of a ship build, as its text (for example `1.40.87`). */
@Serializable
data class ShipVersion(val version: String) {
  override fun toString(): String = version
}

/** Which ship build to launch: its version, its metadata (download coordinates, expiration, …) and signature. */
@Serializable
data class ShipDescriptor(
  val version: ShipVersion,
  val meta: Map<String, String> = emptyMap(),
  val signature: PluginSignature? = null,
  val requiredDockApiVersion: String? = null,
)

/** Names one module layer of a loaded ship. */
@Serializable
data class ShipLayerSelector(val name: String) {
  override fun toString(): String = name
}

/** A loaded ship build: its descriptor, its main module layer, its other layers and metadata. */
class ShipBundle(
  val shipBundleDescriptor: ShipDescriptor,
  val moduleLayer: ModuleLayer,
  val layers: Map<ShipLayerSelector, ModuleLayer> = emptyMap(),
  val meta: Map<String, Any?> = emptyMap(),
) {
  override fun toString(): String = "ShipBundle(${shipBundleDescriptor.version})"
}

/** Parameters given to one launch of a ship that are not saved with it (window to reuse, start reason, …). */
class TransientShipParameters(val params: Map<String, Any?>) {
  operator fun get(key: String): Any? = params[key]
  fun with(key: String, value: Any?): TransientShipParameters = TransientShipParameters(params + (key to value))

  override fun equals(other: Any?): Boolean = other is TransientShipParameters && other.params == params
  override fun hashCode(): Int = params.hashCode()
  override fun toString(): String = "TransientShipParameters($params)"

  companion object {
    private val EMPTY = TransientShipParameters(emptyMap())
    fun empty(): TransientShipParameters = EMPTY
  }
}
