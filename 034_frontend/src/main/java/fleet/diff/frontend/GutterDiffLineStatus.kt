package fleet.diff.frontend

/** The gutter state of one line, and whether it opens or closes its changed block. */
data class GutterDiffLineStatus(
  val type: GutterDiffLineType,
  val isFirstLine: Boolean = false,
  val isLastLine: Boolean = false,
)
