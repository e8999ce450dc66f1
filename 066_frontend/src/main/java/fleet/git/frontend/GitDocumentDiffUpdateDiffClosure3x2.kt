/*
 * Writes a computed git diff into the database within one change. It drops results that are stale
 * for the current text and rebuilds the conflict markup. It then either updates the document's
 * single diff entity of the given type in place or creates one holding the head diff, the markup
 * state and an optional staged diff. Every diff, operation and markup input arrives through the
 * constructor, so this step only writes, and the resulting entity goes to the post-processing
 * callback.
 */
package fleet.git.frontend

import fleet.compose.theme.components.checkbox.CheckboxState
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getOptional
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.MergeConflict
import fleet.diff.common.SideBySideDiff
import fleet.diff.frontend.DocumentDiff
import fleet.diff.frontend.createConflictMarkup
import fleet.frontend.document.DisabledMarkupIntervals
import fleet.frontend.document.DisabledRanges
import fleet.kernel.cascadeDelete

internal class GitDocumentDiffUpdateDiffClosure3x2(
  private val document: DocumentEntity,
  private val conflicts: List<MergeConflict>,
  private val stagedDocument: DocumentEntity?,
  private val headStagedDiff: List<DiffFragmentType>?,
  private val diffType: DiffType,
  private val headDiff: SideBySideDiff,
  private val headOperation: Operation,
  private val markupState: DiffEditorMarkupState,
  private val stagedDiff: SideBySideDiff?,
  private val stagedOperation: Operation?,
  private val postproc: (ChangeScope, GitDocumentDiff) -> Unit,
  private val disabledRanges: DisabledRanges,
  private val headDocument: DocumentEntity,
  private val documentText: Text,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The diff and its edit are of the text they were computed on. Once the document was edited since (typing goes on
    // while the diff is computed), the run for its new text writes them: this run's edit, written now, would not lead to
    // the document's text, and its next edit, which composes onto it, would fail and be refused.
    if (document.text != documentText) return
    // When conflict markup is created, a DisabledMarkupIntervals entity for the disabled ranges,
    // filtering daemon markup, is registered with cascadeDelete against that markup entity.
    val conflictMarkup = changeScope.createConflictMarkup(document, conflicts)?.also {
      changeScope.cascadeDelete(
                    it,
                    changeScope.new(DisabledMarkupIntervals) {
                      it.set(DocumentComponentEntity.documentAttr, document)
                      it.set(DisabledMarkupIntervals.DisabledRangesAttr, disabledRanges)
                      it.set(DisabledMarkupIntervals.DisableFilterAttr, DisabledMarkupFilter)
                    })
    }
    // A staged diff is kept only when the staged document still exists and differs from head in at
    // least one fragment. In that case headStagedDiff must be non-null, or the !! throws. For
    // example, all fragments UNCHANGED yields false.
    val createStagedDiff = stagedDocument != null && exists(stagedDocument) && headStagedDiff!!.any { it != DiffFragmentType.UNCHANGED }
    with(changeScope) {
      // like singleOrNull, but fails when more than one diff matches
      val diff = lookupDocumentDiff(document, diffType).let { diffs ->
        var single: GitDocumentDiff? = null
        var found = false
        for (element in diffs) {
          // A second match fails the require. No match leaves single null, which leads to the
          // creation branch below.
          require(!found) { "Collection contains more than one matching element: $single, $element" }
          single = element
          found = true
        }
        single
      }
      when {
        // For an existing entity, the head diff and operation are overwritten in place. The old
        // conflict markup is deleted before the new one, possibly null, is set, and speculative
        // checkbox states are reset.
        diff != null -> {
          set(diff.headDiff, DocumentDiff.diffAttr, headDiff)
          set(diff.headDiff, DocumentDiff.diffOperationAttr, headOperation)
          diff.getOptional(GitDocumentDiff.conflictMarkupAttr)?.also {
            changeScope.delete(it)
          }
          set(diff, GitDocumentDiff.conflictMarkupAttr, conflictMarkup)
          set(diff.workingCopyMarkup, DiffEditorMarkup.stateAttr, markupState)
          set(diff, GitDocumentDiff.speculativeFragmentsStateAttr, emptyMap<Int, CheckboxState>())
          set(diff, GitDocumentDiff.headStagedFragmentsDiffAttr, headStagedDiff ?: emptyList())
          // The existing staged diff is handed over to be changed or replaced. When it is no
          // longer needed, for example when staged matches head, it is deleted instead.
          if (createStagedDiff) {
            set(diff, GitDocumentDiff.stagedDiffAttr,
                changeOrCreateStagedDiff(changeScope, diff.stagedDiff, stagedDocument, document, stagedDiff, stagedOperation))
          }
          else {
            diff.stagedDiff?.let {
              changeScope.delete(it)
            }
          }
          diff
        }
        else -> {
          // For a new entity, the head DocumentDiff pairs the document with headDocument. A staged
          // diff is attached only when needed, with no earlier one to reuse.
          new(GitDocumentDiff) {
            it.set(GitDocumentDiff.diffTypeAttr, diffType)
            it.set(GitDocumentDiff.documentAttr, document)
            it.set(GitDocumentDiff.headDiffAttr, new(DocumentDiff) {
              it.set(DocumentComponentEntity.documentAttr, document)
              it.set(DocumentDiff.oldDocumentAttr, headDocument)
              it.set(DocumentDiff.diffAttr, headDiff)
              it.set(DocumentDiff.diffOperationAttr, headOperation)
            })
            it.set(GitDocumentDiff.workingCopyMarkupAttr, new(DiffEditorMarkup) {
              it.set(DocumentComponentEntity.documentAttr, document)
              it.set(DiffEditorMarkup.stateAttr, markupState)
            })
            it.set(GitDocumentDiff.speculativeFragmentsStateAttr, emptyMap<Int, CheckboxState>())
            it.set(GitDocumentDiff.headStagedFragmentsDiffAttr, headStagedDiff ?: emptyList())
            it.set(GitDocumentDiff.conflictMarkupAttr, conflictMarkup)
            if (createStagedDiff) {
              it.set(GitDocumentDiff.stagedDiffAttr,
                     changeOrCreateStagedDiff(changeScope, null, stagedDocument, document, stagedDiff, stagedOperation))
            }
          }
        }
      }
    }.also {
      // Runs in the same change scope with whichever entity resulted, updated or new. For example,
      // the amend step stores it on its diff pair.
      postproc(changeScope, it)
    }
  }
}
