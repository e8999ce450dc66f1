package fleet.diff.frontend

/** How a line shows in the gutter of a diff: unchanged, added, modified, where lines were deleted, or in conflict. */
enum class GutterDiffLineType { SAME, ADDED, MODIFIED, DELETED, CONFLICT }
