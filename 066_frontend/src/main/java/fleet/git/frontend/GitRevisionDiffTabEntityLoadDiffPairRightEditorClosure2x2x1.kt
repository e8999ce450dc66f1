/*
 * Creates the right-hand diff editor entity for a commit delta, owned by the delta's parent
 * changes.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.createDiffEditorEntity

internal class GitRevisionDiffTabEntityLoadDiffPairRightEditorClosure2x2x1(private val delta: GitCommitDelta, private val editor: EditorEntity) : (ChangeScope) -> DiffEditorEntity {
  override fun invoke(scope: ChangeScope): DiffEditorEntity {
    // The id comes from the delta id, so delta id 7 gives delta-7/right-editor.
    return scope.createDiffEditorEntity(owner = delta.parentChanges, id = "delta-${delta.id}/right-editor", editor = editor)
  }
}
