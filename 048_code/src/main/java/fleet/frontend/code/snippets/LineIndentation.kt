package fleet.frontend.code.snippets

/** The indent a line of an inserted snippet should get, and the offset its present indent ends at. */
internal data class LineIndentation(
  val desiredIndent: String,
  val lineNumber: Long,
  val leftMostReasonableOffset: Long,
)
