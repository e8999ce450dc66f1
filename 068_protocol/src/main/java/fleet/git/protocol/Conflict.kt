package fleet.git.protocol

import kotlinx.serialization.Serializable

/** The three sides of a file in conflict, as object ids: ours, the common base, and theirs. */
@Serializable
data class Conflict(val our: String, val base: String, val their: String)
