/*
 * Within a change scope, stores a new three-side result diff on a conflict diff entity. It also
 * brings the entity's base-to-result document diff up to date, creating that entity first when
 * none exists.
 */
package fleet.git.frontend

import andel.operation.Operation
import com.jetbrains.rhizomedb.ChangeScope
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
  override fun invoke(changeScope: ChangeScope) {

    conflictDiff.resultDiff = resultConflictDiff

    // A new DocumentDiff compares the result document against the base editor's document.
    val baseResultDiffEntity = conflictDiff.baseResultDiff
                               ?: changeScope.new(DocumentDiff::class) {
                                 document = resultDocument
                                 oldDocument = conflictDiff.baseEditor.document
                                 diff = baseResultDiff
                                 diffOperation = this@GitConflictUpdateConflictBaseResultDiffClosure3x1.diffOperation
                               }

    // These writes repeat the values on a freshly created entity, but they are what refreshes an
    // entity that already existed.
    baseResultDiffEntity.diff = baseResultDiff
    baseResultDiffEntity.diffOperation = diffOperation
  }
}
