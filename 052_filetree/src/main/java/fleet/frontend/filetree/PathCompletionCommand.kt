/*
 * Carries typed path text and whether to preselect the first suggestion.
 */
package fleet.frontend.filetree

internal data class PathCompletionCommand(
  val text: String,
  val selectFirstItem: Boolean,
)
