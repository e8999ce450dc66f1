/*
 * Holds a single string, serialized under the field name oid.
 */
package fleet.git.protocol

import kotlinx.serialization.Serializable

@Serializable
data class Oid(val oid: String)
