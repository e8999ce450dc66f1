/*
 * Wraps a UID as a serializable identifier for a debug breakpoint, compared by value.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugBreakpointId constructor(val id: UID)
