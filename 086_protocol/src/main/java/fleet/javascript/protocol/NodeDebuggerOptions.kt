/*
 * Serializable connection settings; pid and windows must always be supplied even though nullable,
 * while urlToOpen may be omitted.
 */
package fleet.javascript.protocol

import kotlinx.serialization.Serializable

@Serializable
data class NodeDebuggerOptions(
    val host: String,
    val port: Int,
    val hash: String,
    val pid: Int?,
    val windows: Boolean?,
    val urlToOpen: String? = null,
)
