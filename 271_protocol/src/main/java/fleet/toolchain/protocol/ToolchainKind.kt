package fleet.toolchain.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the general toolchain type
 */
@Serializable
@SerialName("RuntimeKind")
data class ToolchainKind(
    val kind: String
)
