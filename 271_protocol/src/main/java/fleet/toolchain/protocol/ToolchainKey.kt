/*
 * Wraps one string in a serializable data class, so instances compare equal by that string.
 */
package fleet.toolchain.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ToolchainKey(
    val key: String
)
