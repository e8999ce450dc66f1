package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * Both fields must match for two requestors to be equal.
 */
@Serializable
/** [RequestorId] identifies the user and host that requested a dialog */
data class RequestorId(val userId: String, val hostId: String)
