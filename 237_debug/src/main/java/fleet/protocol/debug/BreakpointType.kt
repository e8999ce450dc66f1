/*
 * Wraps a string id as a serializable breakpoint type value.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class BreakpointType(val id: String)
