/*
 * Serializable wrapper that gives stack frame identifiers their own type around a UID.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugStackFrameId(val id: UID)
