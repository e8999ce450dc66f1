/*
 * Serializable Node.js package value holding a reference name and a separate display name.
 */
package fleet.javascript.protocol

import kotlinx.serialization.Serializable

@Serializable
data class NodeJSPackage(val referenceName: String, val presentableName: String)
