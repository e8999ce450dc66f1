package fleet.java.protocol

import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.util.openmap.SerializableOpenMap

/** The Java version recorded in the toolchain properties, as [javaVersion]. */
fun SerializableOpenMap<ToolchainPropertiesDomain>.getJavaVersion(): String? = javaVersion
