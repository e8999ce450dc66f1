/*
 * Runs undo consistency checks for one user and gathers failures in errors. With specificDocument
 * set, it checks only that document's edit log and undo log. Otherwise it checks every document's
 * edit log, tests the newest undo groups of all undo logs for disjointness, and uses what that
 * check returns as the tracks to verify.
 */
package fleet.common.document

import andel.undo.UndoGroupReference
import com.jetbrains.rhizomedb.byEntityType
import fleet.common.document.UndoConsistency.InvariantFailedPlace
import fleet.common.user.UserEntity

internal class UndoConsistencyCheckAllClosure(
  val user: UserEntity,
  val specificDocument: DocumentEntity?,
  val specificUser: UserEntity?,
  val trim: Int,
  val errors: MutableList<InvariantFailedPlace>,
) : () -> Unit {
  override fun invoke() {
    val undoModel = user.getGlobalUndoModel()
    // undoTracks is either the single undo log of specificDocument or, in the general case, the
    // result of checkUndoTracksDisjoint.
    val undoTracks = if (specificDocument != null) {
      UndoConsistency.checkDocumentEditLog(specificDocument, specificUser, trim)
      listOf(specificDocument.getUndoLog(user))
    }
    else {
      val documentUndoGroups =
        DocumentEntity.all().mapNotNull { documentEntity ->
          UndoConsistency.checkDocumentEditLog(documentEntity, specificUser, trim)
          // An empty undo log has no last entry, so it yields null and mapNotNull drops it instead
          // of adding a reference.
          documentEntity.getUndoLog(user).last()?.index as UndoGroupReference?
        }
      val allDeletedDocuments = byEntityType(DeletedDocumentEntity::class)
      val deletedDocumentUndoGroups =
        allDeletedDocuments.mapNotNull { documentEntity ->
          documentEntity.getUndoLog(user).last()?.index as UndoGroupReference?
        }
      val fileTreeUndoGroup =
        listOfNotNull(FileTreeUndoLog(user).last()?.index as UndoGroupReference?)
      val globalUndoGroups = user.getGlobalUndoLog()
      // File addresses from all global undo groups are deduplicated, so each file's undo log is
      // looked up only once.
      val fileUndoGroups =
        globalUndoGroups.flatMap { globalUndoGroup -> globalUndoGroup.fileChanges.map { it.fileAddress } }
          .distinct()
          .mapNotNull { fileAddress -> undoModel.getDocumentUndoLog(fileAddress).last()?.index as UndoGroupReference? }

      UndoConsistency.checkUndoTracksDisjoint(
        undoModel,
        (documentUndoGroups + deletedDocumentUndoGroups + fileTreeUndoGroup + fileUndoGroups),
        trim
      )
    }
    // Each track goes through both per-track checks, and the shared errors list is passed to
    // tryCheck each time.
    undoTracks.forEach { undoTrack ->
      UndoConsistency.tryCheck(errors, UndoConsistencyCheckAllClosure1x1(undoTrack, trim))
      UndoConsistency.tryCheck(errors, UndoConsistencyCheckAllClosure1x2(undoTrack, trim))
    }
  }
}
