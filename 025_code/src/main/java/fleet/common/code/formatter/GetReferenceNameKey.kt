package fleet.common.code.formatter

import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.openmap.SerializableKey

/** The toolchain property key that holds the reference name of [tool]. */
fun getReferenceNameKey(tool: ExternalReformatTool): SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain> =
  tool.referenceNameKey
