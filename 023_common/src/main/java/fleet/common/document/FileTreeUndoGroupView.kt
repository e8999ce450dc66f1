/*
 * Presents a global undo group as one entry of the file-tree undo log. Its undo and redo links are
 * gathered from the attributes of each affected file's log and of the file-tree log, then
 * re-pointed at the file-tree log. The attributes it exposes combine those links with a
 * description, taken from explicit descriptions or inferred from moves, creations and deletions.
 */
package fleet.common.document

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import andel.undo.UndoLogDataReference

import fleet.api.FileAddress
import fleet.api.workspace.document.UndoApi

class FileTreeUndoGroupView(globalGroup: GlobalUndoGroup) : GlobalUndoGroupView(globalGroup) {
  /**
   * The log of each file whose change touches the tree, plus the file-tree log itself.
   */
  private val affectedLogs: List<UndoLogDataReference>
    get() = this.affectedFilenames.map { FileViewLogDataReference(it) } + FileTreeViewLogDataReference
  private val affectedFilenames: List<FileAddress>
    get() = this.globalGroup.fileChanges.filter { it.operation.affectsFileTree }.map { it.fileAddress }

  val operations: kotlin.collections.List<UndoApi.FileModificationResult>
    get() {
      // A missing file-tree track yields no operations.
      val opsIndexes = this.globalGroup.changesByTrack[FileTreeViewLogDataReference] ?: emptyList()
      return opsIndexes.map {
        this.globalGroup.changes[it]
      }
    }

  private val revertedGroupsUndo: List<UndoGroupReference>?
    get() {
      // Positions are deduplicated and sorted, so positions 5, 3 and 5 become references 3 and 5
      // on the file-tree log.
      val revertedGroups = affectedLogs.asSequence().mapNotNull {
        globalGroup.attributes[it]?.map?.get(UndoGroupAttributes.undo)
      }.flatten().filter {
        it.logData is FileViewLogDataReference || it.logData is FileTreeViewLogDataReference
      }.map {
        it.undoGroupPosition
      }.distinct().sorted().map { UndoGroupReference(FileTreeViewLogDataReference, it) }.toList()
      // Null rather than empty, so withNotNull leaves the attribute out.
      return revertedGroups.takeIf { it.isNotEmpty() }
    }

  /**
   * Mirrors the undo links, using redo attributes.
   */
  private val revertedGroupsRedo: List<UndoGroupReference>?
    get() {
      val revertedGroups = affectedLogs.asSequence().mapNotNull {
        globalGroup.attributes[it]?.map?.get(UndoGroupAttributes.redo)
      }.flatten().filter {
        it.logData is FileViewLogDataReference || it.logData is FileTreeViewLogDataReference
      }.map {
        it.undoGroupPosition
      }.distinct().sorted().map { UndoGroupReference(FileTreeViewLogDataReference, it) }.toList()
      return revertedGroups.takeIf { it.isNotEmpty() }
    }

  override val attributes: UndoGroupAttributes
    get() = UndoGroupAttributes.empty().withNotNull(UndoGroupAttributes.undo, revertedGroupsUndo)
      .withNotNull(UndoGroupAttributes.redo, revertedGroupsRedo)
      .withNotNull(UndoGroupAttributes.description, this.description)

  internal fun isSound(): Boolean =
      affectedFilenames.isNotEmpty() || globalGroup.documentMoves.isNotEmpty()
        || globalGroup.attributes[FileTreeViewLogDataReference] != null

  val description: String
    get() {
      val explicitDescription =
        globalGroup.attributes.values.mapNotNull {
          it.map[UndoGroupAttributes.description]
        }.distinct().takeIf { it.isNotEmpty() }?.joinToString(", ")

      if (explicitDescription != null) return explicitDescription

      // With no file changes, both flags are true, so a non-undo group with no moves reads as
      // "File Deletion".
      val deletion = this.globalGroup.fileChanges.all { it.operation.isDeletion }
      val creation = this.globalGroup.fileChanges.all { it.operation.isCreation }
      val isUndo = revertedGroupsUndo != null

      // Undoing a creation reads as a deletion and vice versa
      return when {
        // A document move takes precedence over creations and deletions.
        this.globalGroup.documentMoves.isNotEmpty() -> "File Move"
        !isUndo && deletion || isUndo && creation -> "File Deletion"
        !isUndo && creation || isUndo && deletion -> "File Creation"
        else -> "File Move"
      }

    }

  override val contentDebugInfo: String
    get() = "$description affecting ${this.affectedFilenames}"

}
