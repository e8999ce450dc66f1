/*
 * Declares the Xcode toolchain kind, key and developer-directory environment name, plus typed read
 * and write helpers over a toolchain properties map. The readers return null for a missing version
 * or build version. The builders add an entry only for non-null input. normalizeXcodePath turns an
 * .app bundle path into its Developer directory.
 */
package fleet.mercury.protocol

import fleet.api.ProtocolPath
import fleet.api.child
import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap

import kotlinx.serialization.builtins.serializer

const val XCODE_DIR_ENV = "DEVELOPER_DIR"

val xcodeToolchainKind = ToolchainKind("Xcode Installation")

val XCODE_TOOLCHAIN_KEY = ToolchainKey("xcode.dir")

val SerializableOpenMap<ToolchainPropertiesDomain>.xcodeVersion
    get() = get(versionKey)

val SerializableOpenMap<ToolchainPropertiesDomain>.xcodeBuildVersion
    get() = get(buildVersionKey)

/**
 * A map without the supported key reads as supported, so only an explicit false marks an
 * installation unsupported.
 */
val SerializableOpenMap<ToolchainPropertiesDomain>.isSupported
    get() = get(supportedKey) ?: true

/**
 * A null version returns the receiver unchanged and does not remove an existing entry, so the
 * three builders can be chained over optional values.
 */
fun SerializableOpenMap<ToolchainPropertiesDomain>.withXcodeVersion(version: String?): SerializableOpenMap<ToolchainPropertiesDomain> {
    return if (version != null) {
        assoc(versionKey, version)
    } else this
}

fun SerializableOpenMap<ToolchainPropertiesDomain>.withXcodeBuildVersion(buildVersion: String?): SerializableOpenMap<ToolchainPropertiesDomain> {
    return if (buildVersion != null) {
        assoc(buildVersionKey, buildVersion)
    } else this
}

fun SerializableOpenMap<ToolchainPropertiesDomain>.withXcodeIsSupported(supported: Boolean?): SerializableOpenMap<ToolchainPropertiesDomain> {
    return if (supported != null) {
        assoc(supportedKey, supported)
    } else this
}

// An .app bundle path is mapped to its Contents/Developer directory
fun normalizeXcodePath(path: ProtocolPath): ProtocolPath =
    if (path.name.endsWith(".app"))
      path.child("Contents", "Developer")
    else
      path

/**
 * All three keys stay private, so the readers and builders above are the only way to reach these
 * entries by name and serializer.
 */
private val versionKey = SerializableKey<String, ToolchainPropertiesDomain>("xcode.version", String.serializer())
private val buildVersionKey = SerializableKey<String, ToolchainPropertiesDomain>("xcode.buildversion", String.serializer())
private val supportedKey = SerializableKey<Boolean, ToolchainPropertiesDomain>("xcode.supported", Boolean.serializer())
