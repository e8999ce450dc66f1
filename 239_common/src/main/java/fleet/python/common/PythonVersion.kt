/*
 * Stores and reads a Python version string in toolchain properties under one serializable key.
 */
package fleet.python.common

import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap

import kotlinx.serialization.builtins.serializer

private val versionKey = SerializableKey<String, ToolchainPropertiesDomain>("python.version", String.serializer())

/**
 * A null version returns the receiver unchanged, so any version already stored is kept.
 */
fun SerializableOpenMap<ToolchainPropertiesDomain>.withPythonVersion(version: String?): SerializableOpenMap<ToolchainPropertiesDomain> =
  if (version != null) assoc(versionKey, version) else this

val SerializableOpenMap<ToolchainPropertiesDomain>.pythonVersion: String?
  get() = get(versionKey)

/**
 * The JvmName values keep this function and the top-level one from clashing on the JVM with the
 * pythonVersion getter.
 */
@JvmName("pythonVersionOf")
fun SerializableOpenMap<ToolchainPropertiesDomain>.getPythonVersion(): String? = pythonVersion

@JvmName("pythonVersionIn")
fun getPythonVersion(properties: SerializableOpenMap<ToolchainPropertiesDomain>): String? = properties.pythonVersion
