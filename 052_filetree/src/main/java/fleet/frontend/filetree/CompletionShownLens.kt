/*
 * Maps a completion result to whether it is shown: true exactly when it is non-null.
 */
package fleet.frontend.filetree

import elnovia.ClosureContext

internal fun ClosureContext.completionShownLens(
  completionResult: PathCompletionResult?,
): Boolean = completionResult != null
