package fleet.diff.common

/** How a line or a piece of a line differs from the other side. */
enum class DiffType { ADDED, DELETED, MODIFIED }
