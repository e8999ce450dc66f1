/*
 * Defines the .NET configurator ID and the keys and kinds for the dotnet CLI and MSBuild
 * toolchains. It reads and writes an MSBuild version stored in toolchain properties through one
 * private key. It also turns MsBuild and DotnetCli settings into toolchain descriptions by
 * resolving their paths on a host's filesystem.
 */
package fleet.plugins.dotnet.common.features.projectModel

import fleet.common.fs.ConfiguratorId
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.plugins.dotnet.common.features.settings.DotnetCli
import fleet.plugins.dotnet.common.features.settings.MsBuild
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

val dotnetConfiguratorId: ConfiguratorId = ConfiguratorId("Dotnet")

val dotnetToolchainKey: ToolchainKey = ToolchainKey("dotnetCli")

val msBuildToolchainKey: ToolchainKey = ToolchainKey("msbuild")

val dotnetToolchainKind: ToolchainKind = ToolchainKind(".NET CLI")

/**
 * Yields the string stored under versionKey, or "Custom" when the properties hold no version.
 */
val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.msBuildVersion: String
  get() = this[versionKey] ?: "Custom"

/** [msBuildVersion] of the given toolchain properties, in call form. */
fun msBuildVersion(properties: SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>): String =
  properties.msBuildVersion

/**
 * Returns the result of assoc under the same key the getter reads, so a later msBuildVersion call
 * sees this value.
 */
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withMsBuildVersion(version: String): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  this.assoc(versionKey, version)

/**
 * Gives null when the path does not parse on the host's filesystem. An unnamed setting gets the
 * name "MsBuild".
 */
fun MsBuild.toToolchainDescription(host: Host): ToolchainDescription? =
  parseToFileAddress(
    filesystem = host.fs,
    path = path
  )
    .getOrNull()?.let { path ->
      ToolchainDescription(
        fileAddress = path,
        name = this.name ?: "MsBuild",
      )
    }

/**
 * Gives null when the path does not parse. A missing name falls back to "(Unknown)".
 */
fun DotnetCli.toToolchainDescription(host: Host): ToolchainDescription? =
  parseToFileAddress(
    filesystem = host.fs,
    path = path
  )
    .getOrNull()?.let { path ->
      ToolchainDescription(
        fileAddress = path,
        name = this.name ?: "(Unknown)",
      )
    }

val msBuildToolchainKind: ToolchainKind = ToolchainKind("MSBuild")

/**
 * Key "msbuild.version", serialized as a plain string, used by both the getter and
 * withMsBuildVersion.
 */
private val versionKey: SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain> = SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain>(
  key = "msbuild.version",
  serializer = String.serializer()
)
