package fleet.diff.common

import kotlinx.serialization.Serializable

/** Kind of a changed block of lines in a side-by-side diff. */
@Serializable
enum class DiffFragmentType { UNCHANGED, ADDED, DELETED, MODIFIED }
