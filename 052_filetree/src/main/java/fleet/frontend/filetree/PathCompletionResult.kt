/*
 * Pairs completion file suggestions with whether to preselect the first.
 */
package fleet.frontend.filetree

import fleet.api.FileInfo

internal data class PathCompletionResult(
  val items: List<FileInfo>,
  val selectFirstItem: Boolean,
)
