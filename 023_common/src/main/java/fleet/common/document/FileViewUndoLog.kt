package fleet.common.document

import andel.undo.AbstractUndoGroup
import andel.undo.DocumentUndoGroup
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import andel.undo.UndoLog
import andel.undo.UndoLogData
import andel.undo.UndoLogEntry
import fleet.api.FileAddress
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.UndoApi
import fleet.common.user.UserEntity
import fleet.util.UID

/**
 * The undo log of one file of [user]: the groups of its document's log ([documentUndoLog]) and the global groups
 * that changed the file at [fileAddress] on disk, ordered by their place in the global log (a group of the document
 * that no global group holds, typing or an undo not yet recorded globally, takes the place of the one before it, so
 * the document's groups keep their order). Global groups before
 * [trimAt] are left out (they changed an older content than the one the document was opened with).
 */
class FileViewUndoLog(
  val user: UserEntity,
  val documentId: UID?,
  val documentUndoLog: () -> UndoLogData?,
  val fileAddress: FileAddress?,
  val trimAt: Long?,
) : UndoLog {
  /** The global log position the document was opened at; see [trimAt]. */
  val openedAfter: Long? get() = trimAt

  private val entries: List<UndoLogEntry> by lazy {
    val documentLog = documentUndoLog()
    val documentEntries = documentLog?.let { log ->
      var place = -1L
      (0 until log.size()).map { i ->
        val group = log.nth(i)
        group.globalGroups.maxOrNull()?.let { place = it }
        place to UndoLogEntry(UndoGroupReference(log.documentReference, i), group)
      }
    }.orEmpty()
    val fileEntries = fileAddress?.let { address ->
      val reference = FileViewLogDataReference(address)
      val globalLog = user.globalUndoLog
      ((trimAt ?: 0L) until globalLog.size()).mapNotNull { position ->
        val group = globalLog.nth(position)
        if (group.changesByTrack[reference].isNullOrEmpty()) null
        else position to UndoLogEntry(UndoGroupReference(reference, position), FileUndoGroupView(group, address))
      }
    }.orEmpty()
    (documentEntries + fileEntries).sortedBy { it.first }.map { it.second }
  }

  private fun indexOf(reference: UndoGroupReference): Int = entries.indexOfFirst { it.index == reference }

  override fun last(): UndoLogEntry? = entries.lastOrNull()

  override fun previous(index: UndoGroupReference): UndoLogEntry? = indexOf(index).let { if (it > 0) entries[it - 1] else null }

  override fun next(index: UndoGroupReference): UndoLogEntry? = indexOf(index).let { if (it >= 0) entries.getOrNull(it + 1) else null }

  override fun resolve(reference: UndoGroupReference): AbstractUndoGroup =
    requireNotNull(entries.getOrNull(indexOf(reference))) { "no undo group $reference in the log of $fileAddress" }.group
}

/** The part of a global undo group that changed the file at [fileAddress]. */
class FileUndoGroupView(globalGroup: GlobalUndoGroup, val fileAddress: FileAddress) : GlobalUndoGroupView(globalGroup) {
  val operations: List<UndoApi.FileModificationResult>
    get() = globalGroup.changesByTrack[FileViewLogDataReference(fileAddress)].orEmpty().map { globalGroup.changes[it] }

  /** What the group did to the file: the content before its first change and after its last one. */
  val operation: ContentChange
    get() {
      val changes = operations.filterIsInstance<UndoApi.FileModificationResult.FileChange>().map { it.contentChange }
      val first = changes.first()
      val last = changes.last()
      return ContentChange(first.contentBefore, last.contentAfter, first.directoryBefore, last.directoryAfter, last.fileAttributes)
    }

  /**
   * The attributes recorded for the file; the groups that an undo or redo of the file tree reverts (recorded for the
   * file too) are read as the groups of this log at the same places, as [FileTreeUndoGroupView] reads them in its own.
   */
  override val attributes: UndoGroupAttributes
    get() {
      val attributes = globalGroup.attributes[FileViewLogDataReference(fileAddress)] ?: UndoGroupAttributes.empty()
      val retarget = { refs: List<UndoGroupReference>? ->
        refs?.map { if (it.logData is FileTreeViewLogDataReference) UndoGroupReference(FileViewLogDataReference(fileAddress), it.undoGroupPosition) else it }
      }
      return attributes.withNotNull(UndoGroupAttributes.undo, retarget(attributes[UndoGroupAttributes.undo]))
        .withNotNull(UndoGroupAttributes.redo, retarget(attributes[UndoGroupAttributes.redo]))
    }

  override val contentDebugInfo: String
    get() = "changes of $fileAddress"
}
