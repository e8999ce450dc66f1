package fleet.git.frontend

import andel.operation.Operation
import andel.text.Text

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
  private val resultText: Text,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // The diffs and the operation are of the result text they were computed on. Once the result was edited since
    // (typing goes on while they are computed), the run for its new text writes them: this run's operation, written
    // now, would not lead to the result's text, and its next edit, which composes onto it, would fail and be refused.
    if (resultDocument.text != resultText) return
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
