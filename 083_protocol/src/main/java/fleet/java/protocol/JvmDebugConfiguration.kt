/*
 * Serializable pairing of a title string with a JvmDebugAddress.
 */
package fleet.java.protocol

import kotlinx.serialization.Serializable

@Serializable
data class JvmDebugConfiguration(val title: String, val address: JvmDebugAddress)
