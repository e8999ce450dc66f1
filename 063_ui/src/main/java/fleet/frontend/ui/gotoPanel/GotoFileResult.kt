/*
 * Holds one file search outcome: the raw and used query, matcher, optional line, recent items and
 * found files.
 */
package fleet.frontend.ui.gotoPanel

internal class GotoFileResult(
  val rawQuery: String,
  val query: String,
  val matcherUsed: GotoMatcher,
  val line: Long?,
  val recents: List<GotoFileItem>,
  val found: List<GotoFileItem.FileItem>,
)
