package fleet.git.frontend

import kotlinx.serialization.Serializable

/** Options of the next commit made from the changes view. */
@Serializable
data class CommitSettings(val amend: Boolean = false)
