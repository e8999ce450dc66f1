package fleet.bundles

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The kind of layer a part of a plugin runs in: its modules are loaded in that process. */
@Serializable
data class LayerSelector(val selector: String) {
  override fun toString(): String = selector
}

val frontendLayer: LayerSelector = LayerSelector("frontend")
val workspaceLayer: LayerSelector = LayerSelector("workspace")
val commonLayer: LayerSelector = LayerSelector("common")
val frontendImplLayer: LayerSelector = LayerSelector("frontendImpl")
val workspaceImplLayer: LayerSelector = LayerSelector("workspaceImpl")

/** Layers the front end loads, and those the workspace server loads. */
val frontendLayers: Set<LayerSelector> = setOf(commonLayer, frontendLayer, frontendImplLayer)
val workspaceLayers: Set<LayerSelector> = setOf(commonLayer, workspaceLayer, workspaceImplLayer)

/** Layers by the layers each needs loaded first. */
private val layerDependencies: Map<LayerSelector, Set<LayerSelector>> = mapOf(
  frontendLayer to setOf(commonLayer),
  workspaceLayer to setOf(commonLayer),
  frontendImplLayer to setOf(commonLayer, frontendLayer),
  workspaceImplLayer to setOf(commonLayer, workspaceLayer),
)

/** These layers ordered so that each comes after those it needs. */
fun Iterable<LayerSelector>.sortByInternalDependencies(): List<LayerSelector> {
  val all = toList()
  val result = LinkedHashSet<LayerSelector>()
  fun visit(l: LayerSelector) {
    if (l in result) return
    layerDependencies[l].orEmpty().filter { it in all }.forEach(::visit)
    result.add(l)
  }
  all.forEach(::visit)
  return result.toList()
}

/** One module of a layer: its name and the jar it is in. */
@Serializable
data class PluginModule(val name: String, val coordinates: Coordinates)

/** The modules of a plugin in one layer. */
@Serializable
data class PluginLayer(val modulePath: List<PluginModule> = emptyList(), val modules: Set<String> = emptySet())

/** The layers of a plugin. */
@Serializable
data class PluginParts(val layers: Map<LayerSelector, PluginLayer> = emptyMap())

/**
 * What a plugin is: its name and version, the plugins it needs (with the lowest version of each),
 * the ship versions it works with, where its parts are, and free metadata ("readableName", "vendor",
 * "description", "frontend-only", icons).
 */
@Serializable
data class PluginDescriptor(
  val name: PluginName,
  val version: PluginVersion,
  val deps: Map<PluginName, PluginVersion> = emptyMap(),
  val compatibleShipVersionRange: VersionRange? = null,
  val meta: Map<String, String> = emptyMap(),
  val parts: PluginParts? = null,
  val partsCoordinates: Coordinates? = null,
  val signature: PluginSignature? = null,
) {
  val isFrontendOnly: Boolean get() = meta["frontend-only"] == "true"
}

fun PluginDescriptor.getPartsCoordinates(): Coordinates? = partsCoordinates

@get:JvmName("defaultIconOf")
val PluginDescriptor.defaultIcon: String? get() = meta["icon"]
@get:JvmName("darkIconOf")
val PluginDescriptor.darkIcon: String? get() = meta["icon-dark"] ?: meta["icon"]
fun PluginDescriptor.getDefaultIcon(): Coordinates? = defaultIcon?.let(::iconCoordinates)
fun PluginDescriptor.getDarkIcon(): Coordinates? = darkIcon?.let(::iconCoordinates)

/** An icon of the metadata: its coordinates as JSON, or else the path of a local file. */
private fun iconCoordinates(icon: String): Coordinates =
  runCatching { Json.decodeFromString(Coordinates.serializer(), icon) }.getOrElse { Coordinates.Local(icon) }

enum class PluginVendor { JetBrains, Platform, ThirdParty }

@get:JvmName("vendorTypeOf")
val PluginDescriptor?.vendorType: PluginVendor
  get() = when {
    this == null -> PluginVendor.Platform
    meta["vendor-type"] == "platform" -> PluginVendor.Platform
    meta["vendor"] == "JetBrains" || name.name.startsWith("fleet.") -> PluginVendor.JetBrains
    else -> PluginVendor.ThirdParty
  }

fun getVendorType(descriptor: PluginDescriptor?): PluginVendor = descriptor.vendorType

private val signableJson = Json { encodeDefaults = true; prettyPrint = false }

/** The descriptor as the text a signature is made over: JSON without its signature. */
fun encodeToSignableString(descriptor: PluginDescriptor): String =
  signableJson.encodeToString(PluginDescriptor.serializer(), descriptor.copy(signature = null))

/** The parts of [descriptor]: those it carries, else those read from its parts file. */
suspend fun resolveParts(coordinatesResolution: CoordinatesResolution, descriptor: PluginDescriptor): PluginParts {
  descriptor.parts?.let { return it }
  val coordinates = requireNotNull(descriptor.partsCoordinates) { "plugin ${descriptor.name} has no parts" }
  val file = coordinatesResolution.resolve(coordinates)
  return Json { ignoreUnknownKeys = true }.decodeFromString(PluginParts.serializer(), java.nio.file.Files.readString(file))
}
