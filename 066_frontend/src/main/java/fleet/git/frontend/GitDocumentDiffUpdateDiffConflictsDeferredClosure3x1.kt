/*
 * Parses merge conflicts from the captured document text only when a conflict entity was given,
 * returning an empty list otherwise, so conflict-free files skip parsing.
 */
package fleet.git.frontend

import andel.text.Text
import fleet.diff.common.MergeConflict
import fleet.diff.common.parseConflicts
import kotlinx.coroutines.CoroutineScope

internal class GitDocumentDiffUpdateDiffConflictsDeferredClosure3x1(
  private val conflict: ConflictEntity?,
  private val documentText: Text,
) : suspend (CoroutineScope) -> List<MergeConflict> {
  override suspend fun invoke(scope: CoroutineScope): List<MergeConflict> {
    return if (conflict != null) {
      parseConflicts(documentText)
    }
    else {
      emptyList()
    }
  }
}
