/*
 * Serializable wrapper that gives a suspension its own type around a UID; data-class equality
 * compares only that UID.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugSuspensionId(val id: UID)
