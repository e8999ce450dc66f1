/*
 * Describes one undo group that spans several undo logs: per-log attributes, whether the group is
 * finished, the ordered modification results, and for each log the indices of its results within
 * changes. The derived properties filter changes by result subtype. fileBefore and fileAfter use
 * the index map to look up file changes for one file address.
 */
package fleet.common.document

import andel.undo.DocumentUndoLogDataReference
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import andel.undo.UndoLogDataReference

import fleet.api.FileAddress
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.UndoApi
import fleet.util.UID

import kotlinx.serialization.Serializable

/**
 * Every index in changesByTrack points into changes, so reordering changes breaks both file
 * lookups, and an out-of-range index throws.
 */
@Serializable
data class GlobalUndoGroup(
  val attributes: Map<UndoLogDataReference, UndoGroupAttributes>,
  val finished: Boolean,
  val changes: List<UndoApi.FileModificationResult>,
  val changesByTrack: Map<UndoLogDataReference, List<Int>>,
) {
  val documentGroups: List<UndoGroupReference> get() = changes
    .filterIsInstance<UndoApi.FileModificationResult.DocumentModificationResult>()
    .map { it.documentGroup }

  /**
   * The cast throws if a document group's logData is not a DocumentUndoLogDataReference.
   */
  val affectedDocuments: List<UID> get() =
    documentGroups.map { (it.logData as DocumentUndoLogDataReference).documentId }

  val documentMoves: List<UndoApi.FileModificationResult.DocumentMoveResult>  get() =
    changes.filterIsInstance<UndoApi.FileModificationResult.DocumentMoveResult>()

  val fileChanges: List<UndoApi.FileModificationResult.FileChange> get() =
    changes.filterIsInstance<UndoApi.FileModificationResult.FileChange>()

  /**
   * An absent track gives no indices and a null result. Entries that are not FileChange, or that
   * have a null operation or contentBefore, are skipped. For indices [2, 5], where change 2 is a
   * FileChange with contentBefore h1, the result is h1.
   */
  fun fileBefore(fileAddress: FileAddress): ContentStorageApi.BlobObjectHandle? = changesByTrack[FileViewLogDataReference(fileAddress)].orEmpty().mapNotNull {
    when (val change = changes[it]) {
      is UndoApi.FileModificationResult.FileChange -> change.operation?.contentBefore
      else -> null
    }
  }.firstOrNull()

  /**
   * Same lookup as fileBefore, reading contentAfter of the last matching change rather than the
   * first.
   */
  fun fileAfter(fileAddress: FileAddress): ContentStorageApi.BlobObjectHandle? = changesByTrack[FileViewLogDataReference(fileAddress)].orEmpty().mapNotNull {
    // This keeps operations rather than handles, so a null contentAfter on the last operation
    // yields null even if an earlier one has content.
    when (val change = changes[it]) {
      is UndoApi.FileModificationResult.FileChange -> change.operation
      else -> null
    }
  }.lastOrNull()?.contentAfter
}
