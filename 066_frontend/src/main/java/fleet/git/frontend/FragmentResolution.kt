package fleet.git.frontend

/**
 * How one conflict fragment is resolved: the fragment at [fragmentIndex] of the result diff is
 * replaced by [replacement], [linesCount] lines long, and base fragment [resolvedFragment] is then
 * counted as resolved.
 */
internal data class FragmentResolution(
  val fragmentIndex: Int,
  val replacement: String,
  val linesCount: Int,
  val resolvedFragment: Int,
)
