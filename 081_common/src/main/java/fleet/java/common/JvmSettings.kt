/*
 * Turns the configured Java runtime list into toolchain descriptions and declares the settings
 * keys and problem id used for Java support. When a JDK finder service runs on the filesystem's
 * host, the conversion is delegated to it; otherwise descriptions are built locally from each
 * runtime's path and name.
 */
package fleet.java.common

import com.jetbrains.rhizomedb.exists
import fleet.api.name
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.common.topology.parseToFileAddress
import fleet.java.protocol.FleetJdkFinderApi
import fleet.java.protocol.JavaHomeAndName
import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.rpc.client.durable
import fleet.schema.common.schemaForType
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.enumSetOf
import kotlin.reflect.typeOf

suspend fun List<JavaRuntime>.toToolchainDescriptions(filesystem: Filesystem): List<ToolchainDescription> {
  // Prefer the JDK finder service running on the same host as the filesystem.
  val fleetJdkFinder = all(FleetJdkFinderApi).firstOrNull {
    // Only a finder on the same host qualifies, and takeIf discards it if its provider entity no
    // longer exists, which sends control to the local branch.
    it.provider.endpoint.runningOnHostId == filesystem.hostId
  }?.takeIf { it.provider.exists() }

  return if (fleetJdkFinder != null) {
    // Runtimes whose path does not parse for this filesystem are dropped, so the list can be
    // shorter than the input; a null name is passed through unchanged.
    val javaHomes = mapNotNull { toolchain ->
      parseToFileAddress(filesystem, toolchain.path).getOrNull()
        ?.let { fleetPath ->
          JavaHomeAndName(
            fleetPath,
            toolchain.name,
          )
        }
    }
    durable(JvmSettingsToToolchainDescriptionsClosure2(fleetJdkFinder, javaHomes))
  }
  else {
    // Local fallback: a runtime without a name takes the name of its parsed file address.
    this.mapNotNull { toolchain ->
      parseToFileAddress(filesystem, toolchain.path)
        .getOrNull()?.let { fleetPath ->
          ToolchainDescription(
            fleetPath,
            toolchain.name ?: fleetPath.name,
          )
        }
    }
  }
}

val javaRuntimeSmartModeProblem: SmartModeProblemId = SmartModeProblemId("java.runtime")

/**
 * Kept only at the host location; the schema is built lazily on first access.
 */
val javaRuntimesSettingKey: SettingsKey<List<JavaRuntime>> = SettingsKey(
  key = "java.runtimes",
  defaultValue = emptyList(),
  locations = enumSetOf(SettingsLocation.HOST),
  schema = lazy { schemaForType(typeOf<List<JavaRuntime>>(), emptyList<JavaRuntime>()) },
)

private const val KOTLIN_VERSION = "2.0.20"
private const val JPS_WRAPPER_VERSION = "0.33"
private const val JPS_STANDALONE_VERSION = "243.18567"

/**
 * Defaults come from the private constants above.
 */
val jpsStandaloneVersionSettingKey: SettingsKey<String> = SettingsKey("jps.version", JPS_STANDALONE_VERSION)

val jpsWrapperVersionSettingKey: SettingsKey<String> = SettingsKey("jps.wrapper.version", JPS_WRAPPER_VERSION)

val kotlinVersionSettingKey: SettingsKey<String> = SettingsKey("kotlin.version", KOTLIN_VERSION)
