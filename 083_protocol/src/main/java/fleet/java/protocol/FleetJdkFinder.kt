/*
 * Defines the toolchain kind and key for Java runtimes, plus typed accessors over a toolchain
 * properties map. Three private string keys back paired readers and writers. The getters return
 * null when a property is absent. The with-functions add a value through assoc, or return the
 * receiver itself when the value is null, so calls can be chained.
 */
package fleet.java.protocol

import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.serializer

val JAVA_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("Java Runtime")
val JAVA_HOME_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("java.home")

/**
 * Each key is typed String and gets the String serializer inferred from its type argument.
 */
private val versionKey = SerializableKey<String, ToolchainPropertiesDomain>("java.version", serializer())
private val vendorKey = SerializableKey<String, ToolchainPropertiesDomain>("java.vendor", serializer())
private val archKey = SerializableKey<String, ToolchainPropertiesDomain>("java.arch", serializer())

val SerializableOpenMap<ToolchainPropertiesDomain>.javaVersion: String? get() = get(versionKey)
val SerializableOpenMap<ToolchainPropertiesDomain>.javaVendor: String? get() = get(vendorKey)
val SerializableOpenMap<ToolchainPropertiesDomain>.javaArch: String? get() = get(archKey)

/**
 * A null version is skipped rather than stored, so withJavaVersion(null) never clears a value that
 * is already set.
 */
fun SerializableOpenMap<ToolchainPropertiesDomain>.withJavaVersion(version: String?): SerializableOpenMap<ToolchainPropertiesDomain> =
  if (version != null) assoc(versionKey, version) else this

fun SerializableOpenMap<ToolchainPropertiesDomain>.withJavaVendor(vendor: String?): SerializableOpenMap<ToolchainPropertiesDomain> =
  if (vendor != null) assoc(vendorKey, vendor) else this

fun SerializableOpenMap<ToolchainPropertiesDomain>.withJavaArch(arch: String?): SerializableOpenMap<ToolchainPropertiesDomain> =
  if (arch != null) assoc(archKey, arch) else this
