/*
 * Stores a loaded diff pair in the delta's parent changes contents and returns it. The pair is the
 * old editor, the new editor and the side-by-side diff, and it is keyed by the delta's path.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.diff.common.SideBySideDiff
import fleet.diff.frontend.path

internal class GitRevisionDiffTabEntityLoadDiffPairClosure2x2(private val oldEditor: DiffEditorWithRevision?, private val newEditor: DiffEditorWithRevision?, private val diff: SideBySideDiff?, private val delta: GitCommitDelta) : (ChangeScope) -> Triple<DiffEditorWithRevision?, DiffEditorWithRevision?, SideBySideDiff?> {
  override fun invoke(scope: ChangeScope): Triple<DiffEditorWithRevision?, DiffEditorWithRevision?, SideBySideDiff?> {
    val value = Triple(oldEditor, newEditor, diff)
    // Skips the write when the parent changes entity no longer exists, but still returns the
    // triple.
    if (delta.parentChanges.exists()) {
      scope.set(delta.parentChanges, GitRevisionChanges.contentsAttr, delta.parentChanges.contents.plus(delta.path to value))
    }
    return value
  }
}
