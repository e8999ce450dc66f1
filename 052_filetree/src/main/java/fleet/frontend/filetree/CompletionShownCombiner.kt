/*
 * Returns the current completion result while shown is true, and null otherwise.
 */
package fleet.frontend.filetree

internal fun completionShownCombiner(
  currentCompletionResult: PathCompletionResult?,
  shown: Boolean,
): PathCompletionResult? = currentCompletionResult.takeIf { shown }
