/*
 * Reads and writes two toolchain description properties in a serializable open map: whether the
 * toolchain came from settings, and which provider supplied it. The settings flag is stored
 * inverted under an auto-discovered key. The with functions return the result of assoc, and the
 * readers look up the same private keys.
 */
package fleet.toolchain.common.impl

import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

// true for auto-discovered toolchains, false for toolchains taken from settings
private val AUTO_DISCOVERED_KEY: SerializableKey<Boolean, ToolchainDescription.ToolchainPropertiesDomain> = SerializableKey("auto_discovered", Boolean.serializer())

/**
 * Holds the id of the provider that supplied a toolchain; it is written by withProvider and read
 * by providerId.
 */
private val PROVIDER_KEY: SerializableKey<ToolchainProviderId, ToolchainDescription.ToolchainPropertiesDomain> = SerializableKey("_internal_provider_key",
                                                                                                                                 ToolchainProviderId.serializer())

fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withFromSettings(value: Boolean): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> {
  // The value is stored inverted, so withFromSettings(true) stores false under the auto-discovered
  // key.
  return this.assoc(AUTO_DISCOVERED_KEY, !value)
}

/**
 * Only an explicitly stored false counts as coming from settings; any other lookup result gives
 * false.
 */
val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.isFromSettings get() = this.get(AUTO_DISCOVERED_KEY) == false

fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withProvider(value: ToolchainProviderId): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> {
  return this.assoc(PROVIDER_KEY, value)
}

/**
 * Returns whatever withProvider stored under PROVIDER_KEY.
 */
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.providerId() = this[PROVIDER_KEY]
