package fleet.python.protocol

import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

/** The framework of a python toolchain is kept in its properties under its name. */
private val pythonToolchainFrameworkKey =
  SerializableKey<String, ToolchainPropertiesDomain>("python.toolchain.framework", String.serializer())

/** A null framework leaves the map unchanged. */
fun SerializableOpenMap<ToolchainPropertiesDomain>.withPythonToolchainFramework(
  framework: PythonToolchainFramework?,
): SerializableOpenMap<ToolchainPropertiesDomain> =
  if (framework != null) assoc(pythonToolchainFrameworkKey, framework.name) else this

/** Null when no framework was recorded or the recorded one is unknown. */
fun SerializableOpenMap<ToolchainPropertiesDomain>.getPythonToolchainFramework(): PythonToolchainFramework? =
  get(pythonToolchainFrameworkKey)?.let { name -> PythonToolchainFramework.entries.firstOrNull { it.name == name } }
