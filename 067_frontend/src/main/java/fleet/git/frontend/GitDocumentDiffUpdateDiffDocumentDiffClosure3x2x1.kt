/*
 * Writes precomputed head and staged diffs, markup state and conflict markup into a
 * GitDocumentDiff within one change scope. The newDiff flag selects between creating child
 * entities and updating the existing ones.
 */
package fleet.git.frontend

import andel.operation.Operation
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.SideBySideDiff
import fleet.diff.frontend.createConflictMarkup
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.document.DisabledMarkupIntervals
import fleet.frontend.document.DisabledRanges
import fleet.kernel.cascadeDelete

internal class GitDocumentDiffUpdateDiffDocumentDiffClosure3x2x1(
  private val changeScope: ChangeScope,
  private val headDocument: DocumentEntity?,
  private val document: DocumentEntity?,
  private val stagedDocument: DocumentEntity?,
  private val headStagedDiff: List<DiffFragmentType>?,
  private val markupState: DiffEditorMarkupState,
  private val conflicts: List<TextMarkup>?,
  private val headDiff: SideBySideDiff,
  private val headOperation: Operation,
  private val stagedDiff: SideBySideDiff,
  private val stagedOperation: Operation,
  private val disabledRanges: DisabledRanges,
) : (GitDocumentDiff, Boolean) -> Unit {
  override fun invoke(documentDiff: GitDocumentDiff, newDiff: Boolean) {
    // For a new diff, null is passed so the helper creates an entity instead of changing one.
    val headDiffEntity = if (newDiff) null else documentDiff.headDiff
    val stagedDiffEntity = if (newDiff) null else documentDiff.stagedDiff
    documentDiff.headDiff = changeOrCreateHeadDiff(changeScope, headDiffEntity, headDocument, document) {
      diff = headDiff
      diffOperation = headOperation
    }
    // A staged diff is kept only if the staged document exists and some head-to-staged fragment is
    // not UNCHANGED, meaning staged differs from head; headStagedDiff must then be non-null or the
    // !! throws.
    if (stagedDocument?.exists() == true && headStagedDiff!!.any { it != DiffFragmentType.UNCHANGED }) {
      documentDiff.stagedDiff = changeOrCreateStagedDiff(changeScope, stagedDiffEntity, stagedDocument, document) {
        diff = stagedDiff
        diffOperation = stagedOperation
      }
    }
    else {
      documentDiff.stagedDiff = null
      // The previous staged diff entity is deleted, not just unlinked.
      stagedDiffEntity?.let(changeScope::delete)
    }
    // Speculative fragment state is cleared on every update.
    documentDiff.speculativeFragmentsState = emptyMap()
    documentDiff.headStagedFragmentsDiff = headStagedDiff ?: emptyList()
    if (newDiff) {
      // A new diff gets its own working-copy markup entity; an existing one keeps its entity and
      // only swaps the state.
      documentDiff.workingCopyMarkup = changeScope.new(DiffEditorMarkup::class) {
        this.document = this@GitDocumentDiffUpdateDiffDocumentDiffClosure3x2x1.document
        this.state = markupState
      }
    }
    else {
      documentDiff.workingCopyMarkup.state = markupState
    }
    // The old conflict markup is deleted before a replacement is built; a null result leaves no
    // conflict markup.
    documentDiff.conflictMarkup?.let(changeScope::delete)
    documentDiff.conflictMarkup = createConflictMarkup(changeScope, document, conflicts)?.also { entity ->
      // Daemon markup is disabled while the conflict markup exists; both are deleted together.
      changeScope.cascadeDelete(entity, changeScope.new(DisabledMarkupIntervals::class) {
        this.document = this@GitDocumentDiffUpdateDiffDocumentDiffClosure3x2x1.document
        this.disabledRanges = this@GitDocumentDiffUpdateDiffDocumentDiffClosure3x2x1.disabledRanges
        // The filter matches by data type, so other markup inside the ranges stays visible.
        this.disableFilter = { it.data is DaemonMarkupData }
      })
    }
  }
}
