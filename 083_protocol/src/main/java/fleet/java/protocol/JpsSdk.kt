/*
 * Serializable pair of an SDK's name and its path.
 */
package fleet.java.protocol

import kotlinx.serialization.Serializable

@Serializable
data class JpsSdk(val name: String, val path: String)
