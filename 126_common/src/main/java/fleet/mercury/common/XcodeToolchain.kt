/*
 * Turns Xcode runtimes stored in a host-level setting into toolchain descriptions. Each stored
 * path is parsed into a file address. The first Xcode finder service whose answer is not empty
 * then supplies the descriptions, and if no service gives one, each parsed path and its name are
 * used directly.
 */
package fleet.mercury.common

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.common.topology.parseToFileAddress
import fleet.kernel.rete.Query
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.query
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.mercury.protocol.XcodeAndName
import fleet.rpc.client.durable
import fleet.schema.common.schemaForType
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.ListSerializer
import kotlin.reflect.typeOf

/**
 * Stored only at the HOST location and not context-dependent; defaults to an empty list.
 */
val xcodeRuntimesSettingKey: SettingsKey<List<XcodeRuntime>> = SettingsKey(
  key = "xcode.runtimes",
  defaultValue = emptyList(),
  kSerializer = ListSerializer(XcodeRuntime.serializer()),
  supportContexts = false,
  locations = enumSetOf(SettingsLocation.HOST),
  schema = lazy { schemaForType(typeOf<List<XcodeRuntime>>(), emptyList<XcodeRuntime>()) }
)

suspend fun List<XcodeRuntime>.toToolchainDescriptions(filesystem: Filesystem): List<ToolchainDescription> {
  val xcodeRuntimes = this
  // Paths that fail to parse into a file address are dropped without any error.
  val xcodeAndMaybeName = xcodeRuntimes.mapNotNull { (path, name) ->
    filesystem.parseToFileAddress(path)
      .getOrNull()
      ?.let { xcodePath ->
        XcodeAndName(
          xcodePath = xcodePath,
          name = name
        )
      }
  }
  // The first finder service yielding a non-empty result wins; otherwise the raw paths are used.
  return FleetXcodeFinderApi.queryNotEmpty().first().firstNotNullOfOrNull { service ->
    durable {
      service.api.xcodePathsToToolchains(xcodeAndMaybeName)
    }.ifEmpty { null }
  } ?: xcodeAndMaybeName.map {
    ToolchainDescription(
      fileAddress = it.xcodePath,
      name = it.name.orEmpty()
    )
  }
}

/**
 * The filter means that first() in toToolchainDescriptions only receives a service set that has at
 * least one entry.
 */
fun FleetXcodeFinderApi.Companion.queryNotEmpty(): Query<Set<Service<FleetXcodeFinderApi>>> =
  query { all(FleetXcodeFinderApi) }.filter { it.isNotEmpty() }

/**
 * Goes two levels up from the toolchain's file address; the !! throws if either level has no
 * parent.
 */
val ToolchainDescription.xcodeApplication: FileAddress
  get() =
    fileAddress.parent!!.parent!!
