package fleet.git.frontend

import kotlinx.serialization.Serializable

/** How a list of changed files is grouped: flat, or by directory. */
@Serializable
data class GroupBySettings(val byDirectory: Boolean = true)
