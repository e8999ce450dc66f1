/*
 * Serializable interpreter description; address defaults to null, so it may be left out when
 * decoding.
 */
package fleet.javascript.protocol

import kotlinx.serialization.Serializable

@Serializable
data class NodeJSInterpreter(
    val referenceName: String,
    val presentableName: String,
    val address: String? = null,
)
