package fleet.diff.common

/** Kind of a changed block of lines in a side-by-side diff. */
enum class DiffFragmentType { UNCHANGED, ADDED, DELETED, MODIFIED }
