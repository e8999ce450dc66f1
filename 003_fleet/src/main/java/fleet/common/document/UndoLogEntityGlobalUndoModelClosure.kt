/*
 * Turns undo references into undo logs built over one user entity's global undo log. It also
 * expands a global undo step into the document, file and file-tree groups that step touched. The
 * public getters route through a private resolver that picks the log kind from the reference's
 * runtime type. Companion lookups resolve a group through that resolver, then read the global log
 * entry at the group's position.
 */
package fleet.common.document

import andel.undo.DocumentUndoGroup
import andel.undo.DocumentUndoLogDataReference
import andel.undo.UndoGroupReference
import andel.undo.UndoLog
import andel.undo.UndoLogDataReference
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.user.UserEntity
import fleet.kernel.deprecatedUid

class UndoLogEntityGlobalUndoModelClosure internal constructor(val thisGlobalUndoModel: UserEntity) : GlobalUndoModel {
  val user: UserEntity = thisGlobalUndoModel

  private fun getUndoLogInternal(logData: UndoLogDataReference): UndoLog {
    // The global log length is read once here and handed to each FileViewUndoLog built below.
    val size = thisGlobalUndoModel.globalUndoLog.size()
    if (logData is FileTreeViewLogDataReference) {
      return FileTreeUndoLog(user)
    }
    else if (logData is DocumentUndoLogDataReference) {
      val ctrl = logData.editLogEntity!!.let { editLogEntityId ->
        DocumentFileEntity.editLogEntityAttr.entity(editLogEntityId)
      }

      // Without a document, the address is taken from the file entity that owns the edit log
      val document = logData.document
      val fileAddress = if (document != null)
        document.documentFileEntity?.fileAddress
      else
        (ctrl ?: throw IllegalStateException("Could not find document with edit log ${logData.editLogId}")).fileAddress
      return FileViewUndoLog(
        user,
        logData.editLogId,
        UndoLogEntityGlobalUndoModelGetUndoLogInternalUndoLogFnClosure1x1(logData, this, ctrl),
        fileAddress,
        size
      )
    }
    else if (logData is FileViewLogDataReference) {
      // Assuming there is only one DocumentFileEntity per FileAddress
      var ctrl: DocumentFileEntity? = null
      // The first match sets ctrl and a second match throws. With no match, ctrl stays null and
      // the log gets a null edit log id.
      var found = false
      for (candidate in DocumentFileEntity.fileAddressAttr.entities(logData.fileAddress)) {
        if (found) {
          throw IllegalArgumentException("Collection contains more than one matching element: $ctrl, $candidate")
        }
        ctrl = candidate
        found = true
      }
      return FileViewUndoLog(
        user,
        ctrl?.editLogEntity?.deprecatedUid(),
        UndoLogFallbackFn(ctrl, this),
        logData.fileAddress,
        size
      )
    }
    // Any reference type not handled above is rejected.
    throw UnsupportedOperationException()
  }

  override fun getDocumentUndoLog(document: DocumentEntity): UndoLog {
    return getUndoLogInternal(DocumentUndoLogDataReference(document.editLogUid))
  }

  override fun getFileUndoLog(fileAddress: FileAddress): UndoLog {
    return getUndoLogInternal(FileViewLogDataReference(fileAddress))
  }

  override fun getFileTreeUndoLog(): UndoLog {
    return FileTreeUndoLog(user)
  }

  override fun getUndoLog(undoGroupReference: UndoGroupReference): UndoLog {
    return getUndoLogInternal(undoGroupReference.logData)
  }

  override fun companionGroups(undoGroupReference: UndoGroupReference): List<UndoGroupReference> {
    val undoGroup = getUndoLog(undoGroupReference).resolve(undoGroupReference)
    when (undoGroup) {
      is DocumentUndoGroup -> {
        // A document group can belong to several global steps. The companions of each step are
        // concatenated without removing duplicates.
        return undoGroup.globalGroups.flatMap { companionGroups(it.toLong()) }
      }

      is GlobalUndoGroupView -> {
        return companionGroups(undoGroupReference.undoGroupPosition)
      }

      else -> {
        throw IllegalStateException("unknown undo group class: ${undoGroup.javaClass}")
      }
    }
  }

  override fun companionGroups(position: Long): List<UndoGroupReference> {
    // The position must name an existing global entry; otherwise the !! throws.
    val globalUndoGroup = globalUndoLogEntry(position)!!
    fun GlobalUndoGroup.fileUndoGroups() =
      fileChanges.filter { it.operation.affectsFileTrack }.map { it.fileAddress }.map {
        UndoGroupReference(FileViewLogDataReference(it),
                           position)
      }

    val fileTreeUndoGroups = globalUndoGroup.run {
      val reference = UndoGroupReference(FileTreeViewLogDataReference, position)
      val undoGroup = FileTreeUndoGroupView(globalUndoGroup)
      // The file-tree reference is kept only when the view over this step is sound, so this list
      // holds zero or one element.
      listOfNotNull(reference.takeIf { undoGroup.isSound() })
    }

    // The result lists document groups first, then file groups, then the file-tree group.
    return globalUndoGroup.documentGroups + globalUndoGroup.fileUndoGroups() + fileTreeUndoGroups
  }

  /**
   * An index past the end of the log yields the null default instead of throwing.
   */
  override fun globalUndoLogEntry(index: Long): GlobalUndoGroup? =
    thisGlobalUndoModel.globalUndoLog.nth(index, null) as GlobalUndoGroup?

  @Suppress("SameParameterValue")
  private fun IllegalStateException.unwrap(): IllegalStateException =
    this

}
