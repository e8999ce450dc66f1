/*
 * Turns Go roots kept in the host-only "go.roots" setting into toolchain descriptions, and reads
 * and writes Go entries in a toolchain's property map. toRuntimeDescription resolves a root's path
 * on the given filesystem and drops roots whose executable is missing. It asks the optional Go
 * service for a version, then builds properties by chaining the with-helpers, each of which leaves
 * the map unchanged on null. The goVersion and goPath getters read those same keys back.
 */
package fleet.go.common

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.exists
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.go.protocol.FleetGoApi
import fleet.go.protocol.goPathKey
import fleet.go.protocol.srcDirKey
import fleet.go.protocol.versionKey
import fleet.schema.common.schemaForType
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.EnumSet
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.openmap.SerializableOpenMap
import kotlin.reflect.typeOf
import kotlinx.serialization.builtins.ListSerializer

val GO_RUNTIME_KIND = ToolchainKind("Go")

/**
 * On null the map is returned as is rather than storing a null value, so a chain only adds keys
 * that have values.
 */
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withGoVersion(version: String?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> = version?.let { assoc(versionKey, it) } ?: this
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withSrcDir(srcDir: FileAddress?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> = srcDir?.let { assoc(srcDirKey, it) } ?: this
private fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withGoPath(goPath: String?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> = goPath?.let { assoc(goPathKey, it) } ?: this

val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.goVersion: String?
  get() = get(versionKey) as String?

val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.goPath: String?
  get() = get(goPathKey) as String?

@JvmName("goPathOf")
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.getGoPath(): String? = goPath

private val logger: KLogger by lazy { KLoggers.logger(GoRoot::class) }

/**
 * Kept only in the host location for every operating system, without per-context values; an absent
 * setting reads as an empty list.
 */
val goCompilersSettingKey: SettingsKey<List<GoRoot>> = SettingsKey(
  key = "go.roots",
  kSerializer = ListSerializer(GoRoot.serializer()),
  defaultValue = emptyList(),
  supportContexts = false,
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.HOST),
  schema = lazy { schemaForType(typeOf<List<GoRoot>>(), emptyList()) }
)

suspend fun GoRoot.toRuntimeDescription(fs: Filesystem, goService: FleetGoApi?): ToolchainDescription? {
  // A path that fails to parse gives null instead of an error, so the root is skipped.
  val executableFileAddress = fs.parseToFileAddress(path).getOrNull() ?: return null
  if (!fs.fs.exists(executableFileAddress.path)) {
    return null
  }
  // Without a Go service the version stays null, so no version key is written.
  val version = goService?.getGoMeta(executableFileAddress)
  // An srcDir that fails to parse is dropped, but the description is still built.
  val srcDirAddress = srcDir?.let { fs.parseToFileAddress(it).getOrNull() }
  val properties = ToolchainDescription.emptyProperties
    .withGoVersion(version)
    .withSrcDir(srcDirAddress)
    .withGoPath(goPath)
  // An unnamed root falls back to the display name "Go".
  return ToolchainDescription(executableFileAddress, name ?: "Go", properties)
    .also { logger.info { "GO: goroot from SETTINGS $it" } }
}
