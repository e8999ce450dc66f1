/*
 * Runs undo consistency checks for one user. With no specific document, it checks every document,
 * the file tree and each touched file; otherwise it checks only that document. Each chosen undo
 * log is then checked for balance, and failures are added to errors.
 */
package fleet.common.document

import andel.undo.UndoLog
import fleet.common.user.UserEntity

internal class UndoConsistencyCheckAllClosure(val user: UserEntity, val specificDocument: DocumentEntity?, val specificUser: UserEntity, val trim: Int, val errors: MutableList<UndoConsistency.InvariantFailedPlace>) : () -> Unit {
  override fun invoke() {
    val undoModel = getGlobalUndoModel(user)

    val undoLogsToCheckBalanceFor: List<UndoLog> =
      if (specificDocument == null) {
        // Checks each document's edit log along the way, keeping only documents whose undo log has
        // a last entry.
        val documentRefs = DocumentEntity.all().mapNotNull { document ->
          UndoConsistency.checkDocumentEditLog(document, specificUser, trim)
          getUndoLog(document, user).last()?.index
        }
        val fileTreeRefs = listOfNotNull(FileTreeUndoLog(user).last()?.index)
        val fileRefs = getGlobalUndoLog(user).flatMap { it.fileChanges }.map { it.fileAddress }.distinct().mapNotNull { path ->
          undoModel.getFileUndoLog(path).last()?.index
        }

        // The logs this disjointness check returns are the ones checked for balance below.
        UndoConsistency.checkUndoTracksDisjoint(undoModel, documentRefs + fileTreeRefs + fileRefs, trim)
      }
      else {
        UndoConsistency.checkDocumentEditLog(specificDocument, specificUser, trim)
        listOf(getUndoLog(specificDocument, user))
      }

    // Each log is checked with the flag both false and true, each call wrapped in tryCheck with
    // the shared errors list.
    undoLogsToCheckBalanceFor.forEach { undoLog ->
      UndoConsistency.tryCheck(errors) { UndoConsistency.checkUndoTrackBalanced(undoLog, false, trim) }
      UndoConsistency.tryCheck(errors) { UndoConsistency.checkUndoTrackBalanced(undoLog, true, trim) }
    }
  }
}
