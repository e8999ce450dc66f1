package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.ConflictMarkupEntity
import fleet.diff.frontend.DocumentDiff

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Entity bundling the HEAD and staged diffs of one document with the markup and checkbox state
 * shown for them in the diff editor.
 */
data class GitDocumentDiff(override val eid: Int) : Entity {
  companion object : EntityType<GitDocumentDiff>(GitDocumentDiff::class, ::GitDocumentDiff) {
    /**
     * CASCADE_DELETE_BY removes this entity when the referenced document is retracted.
     */
    val documentAttr: Required<DocumentEntity> = requiredRef("document", RefFlags.CASCADE_DELETE_BY)
    /**
     * Retracting the HEAD diff also retracts this entity, since it cannot exist without it.
     */
    val headDiffAttr: Required<DocumentDiff> = requiredRef("headDiff", RefFlags.CASCADE_DELETE_BY)
    /**
     * Absent when there is no staged diff; no cascade flag, so removing it leaves this entity in
     * place.
     */
    val stagedDiffAttr: Optional<DocumentDiff> = optionalRef("stagedDiff")
    val headStagedFragmentsDiffAttr: Required<List<DiffFragmentType>> = requiredValue("headStagedFragmentsDiff", ListSerializer(DiffFragmentType.serializer()))
    /**
     * Keyed by fragment index; holds checkbox states not yet applied.
     */
    val speculativeFragmentsStateAttr: Required<Map<Int, CheckboxState>> = requiredValue("speculativeFragmentsState", MapSerializer(Int.serializer(), CheckboxState.serializer()))

    /**
     * CASCADE_DELETE runs the other way: retracting this entity also retracts its markup.
     */
    val workingCopyMarkupAttr: Required<DiffEditorMarkup> = requiredRef("workingCopyMarkup", RefFlags.CASCADE_DELETE)

    val conflictMarkupAttr: Optional<ConflictMarkupEntity> = optionalRef("conflictMarkup", RefFlags.CASCADE_DELETE)
    val diffTypeAttr: Required<DiffType> = requiredValue("diffType", DiffType.serializer())
  }

  var document: DocumentEntity by documentAttr
  var headDiff: DocumentDiff by headDiffAttr
  var stagedDiff: DocumentDiff? by stagedDiffAttr
  var headStagedFragmentsDiff: List<DiffFragmentType> by headStagedFragmentsDiffAttr
  var speculativeFragmentsState: Map<Int, CheckboxState> by speculativeFragmentsStateAttr
  var workingCopyMarkup: DiffEditorMarkup by workingCopyMarkupAttr
  var conflictMarkup: ConflictMarkupEntity? by conflictMarkupAttr

  val diffType: DiffType by diffTypeAttr
}
