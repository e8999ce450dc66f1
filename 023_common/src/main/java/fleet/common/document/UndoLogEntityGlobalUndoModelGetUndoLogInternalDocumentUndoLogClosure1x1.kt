package fleet.common.document

import andel.undo.UndoLogData
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.user.UserEntity
import fleet.kernel.byUidOrNull
import fleet.util.UID

// Resolves the undo log of a live document, falling back to the entry of a deleted one
@Suppress("DEPRECATION")
internal class UndoLogEntityGlobalUndoModelGetUndoLogInternalDocumentUndoLogClosure1x1(private val documentId: UID?, private val globalUndoModel: UserEntity): Function0<UndoLogData?> {
    /**
     * A null documentId yields null without any lookup.
     */
    override operator fun invoke(): UndoLogData? {
      // Live document wins; only when the UID resolves to no DocumentEntity is the
      // DeletedDocumentEntity indexed by that id consulted, and null results when neither exists.
      return documentId?.let { id ->
        (byUidOrNull(id) as DocumentEntity?)?.getUndoLog(globalUndoModel)
          ?: lookupOne(DeletedDocumentEntity::documentId, id)?.getUndoLog(globalUndoModel)
      }
    }
}
