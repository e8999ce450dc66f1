package fleet.git.frontend

import andel.operation.Operation

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.ThreeSideDiff
import fleet.diff.frontend.DocumentDiff

internal class GitConflictUpdateConflictBaseResultDiffClosure3x1(
  private val conflictDiff: GitConflictDiffEntity,
  private val resultConflictDiff: ThreeSideDiff,
  private val resultDocument: DocumentEntity,
  private val baseResultDiff: SideBySideDiff,
  private val diffOperation: Operation,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.set(conflictDiff, GitConflictDiffEntity.resultDiffAttr, resultConflictDiff)
    (conflictDiff.baseResultDiff
     ?: scope.new(DocumentDiff) {
       it.set(DocumentComponentEntity.documentAttr, resultDocument)
       it.set(DocumentDiff.oldDocumentAttr, conflictDiff.baseEditor.document)
       it.set(DocumentDiff.diffAttr, baseResultDiff)
       it.set(DocumentDiff.diffOperationAttr, diffOperation)
     }).let {
      // Reapplied to existing and new entities alike, so the diff and its operation always end up
      // matching the arguments.
      scope.set(it, DocumentDiff.diffAttr, baseResultDiff)
      scope.set(it, DocumentDiff.diffOperationAttr, diffOperation)
    }
  }
}
