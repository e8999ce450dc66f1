package fleet.git.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Carries one Long whose serialized field name is duration_ms, not durationMs.
 */
@Serializable
data class Stats(@SerialName("duration_ms") val durationMs : Long)
