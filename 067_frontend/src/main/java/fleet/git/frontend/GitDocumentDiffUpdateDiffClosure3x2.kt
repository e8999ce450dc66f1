/*
 * Runs inside a change scope: it obtains the document diff of the given class for a document
 * through getOrCreateDocumentDiff, then hands that diff to a post-processing callback. The head,
 * staged, markup, conflict, operation and disabled-range data captured in the constructor go
 * unchanged into a nested closure.
 */
package fleet.git.frontend

import andel.operation.Operation
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.diff.common.SideBySideDiff
import fleet.frontend.document.DisabledRanges
import kotlin.reflect.KClass

internal class GitDocumentDiffUpdateDiffClosure3x2(
  private val document: DocumentEntity,
  private val diffClass: KClass<GitDocumentDiffImpl>,
  private val postproc: (scope: ChangeScope, diff: GitDocumentDiff) -> Unit,
  private val headDocument: DocumentEntity,
  private val stagedDocument: DocumentEntity,
  private val headStagedDiff: List<SideBySideDiff>,
  private val markupState: DiffEditorMarkupState,
  private val conflicts: List<Conflict>,
  private val headDiff: SideBySideDiff,
  private val headOperation: Operation,
  private val stagedDiff: SideBySideDiff,
  private val stagedOperation: Operation,
  private val disabledRanges: DisabledRanges?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The nested closure gets the same changeScope as this call, along with the document and all
    // captured data.
    val diff = getOrCreateDocumentDiff(changeScope, document, diffClass, GitDocumentDiffUpdateDiffDocumentDiffClosure3x2x1(
      changeScope,
      headDocument,
      document,
      stagedDocument,
      headStagedDiff,
      markupState,
      conflicts,
      headDiff,
      headOperation,
      stagedDiff,
      stagedOperation,
      disabledRanges,
    ))

    // postproc runs only once a diff exists, and in the same scope.
    postproc(changeScope, diff)
  }
}
