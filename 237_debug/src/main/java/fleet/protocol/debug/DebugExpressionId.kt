/*
 * Wraps a UID as a serializable identifier for a debug expression, compared by value.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugExpressionId constructor(val id: UID)
