/*
 * Presents a global undo group as seen by the file tree. It keeps only file changes whose
 * operations affect the tree, collects undo and redo group references stored under each such
 * file's log and under the file tree log, and builds attributes and a description from them. Every
 * property is recomputed from globalGroup on each access.
 */
package fleet.common.document

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import andel.undo.UndoLogDataReference
import fleet.api.FileAddress
import fleet.api.workspace.document.UndoApi

class FileTreeUndoGroupView(globalGroup: GlobalUndoGroup) : GlobalUndoGroupView(globalGroup) {
  /**
   * One reference per affected file, plus the file tree reference itself.
   */
  private val logDataReferences: List<UndoLogDataReference>
    get() = affectedFiles.map(::FileViewLogDataReference) + FileTreeViewLogDataReference

  private val affectedFiles: List<FileAddress>
    get() = globalGroup.fileChanges
      .filter { it.operation.affectsFileTree }
      .map { it.fileAddress }

  /**
   * changesByTrack stores numeric indices into globalGroup.changes. If the file tree track is
   * absent, the result is empty.
   */
  val operations: List<UndoApi.FileModificationResult>
    get() = globalGroup.changesByTrack[FileTreeViewLogDataReference].orEmpty()
      .map { globalGroup.changes[it.toInt()] }

  /**
   * Undo lists from every log are flattened, filtered and mapped, then deduplicated and sorted. An
   * empty result becomes null, so getAttributes leaves the key out.
   */
  private val revertedGroupsUndo: List<UndoGroupReference>?
    get() = logDataReferences.asSequence().mapNotNull { ref ->
      globalGroup.attributes[ref]?.map?.get(UndoGroupAttributes.undo) as List<UndoGroupReference>?
    }.flatten()
      .filter(FileTreeUndoGroupViewRevertedGroupsUndoClosure2)
      .map(FileTreeUndoGroupViewRevertedGroupsUndoClosure3)
      .distinct()
      .sorted()
      .map(FileTreeUndoGroupViewRevertedGroupsUndoClosure4)
      .toList().takeIf { it.isNotEmpty() }

  /**
   * Same pipeline as revertedGroupsUndo, but for redo references.
   */
  private val revertedGroupsRedo: List<UndoGroupReference>?
    get() = logDataReferences.asSequence().mapNotNull { ref ->
      globalGroup.attributes[ref]?.map?.get(UndoGroupAttributes.redo) as List<UndoGroupReference>?
    }.flatten()
      .filter(FileTreeUndoGroupViewRevertedGroupsRedoClosure2)
      .map(FileTreeUndoGroupViewRevertedGroupsRedoClosure3)
      .distinct()
      .sorted()
      .map(FileTreeUndoGroupViewRevertedGroupsRedoClosure4)
      .toList().takeIf { it.isNotEmpty() }

  /**
   * Each key is added only when its value is not null.
   */
  override fun getAttributes(): UndoGroupAttributes = UndoGroupAttributes.empty()
    .withNotNull(
      UndoGroupAttributes.undo, revertedGroupsUndo
    )
    .withNotNull(UndoGroupAttributes.redo, revertedGroupsRedo)
    .withNotNull(UndoGroupAttributes.description, description)

  // Sound when it touches files, moves documents, or carries file tree attributes
  internal val isSound: Boolean
    get() = if (affectedFiles.isNotEmpty()) {
      true
    }
    else {
      if (globalGroup.documentMoves.isEmpty() && globalGroup.attributes[FileTreeViewLogDataReference] == null) {
        false
      }
      else true
    }

  val description: String
    get() {
      // Explicit descriptions from all logs take priority. They are deduplicated and joined, so
      // "Rename", "Rename", "Move" gives "Rename, Move".
      val distinct = globalGroup.attributes.values
        .mapNotNull {
          it.map[UndoGroupAttributes.description] as String?
        }
        .distinct()
      if (distinct.isNotEmpty()) {
        return distinct.joinToString(", ")
      }
      else {
        val fileChanges = globalGroup.fileChanges
        // With no file changes, all() is true for both flags. The result is then "File Deletion"
        // whether or not undo references exist, because of which flag each branch checks first.
        val allDeletions = fileChanges.all { it.operation.isDeletion() }
        val allCreations = fileChanges.all { it.operation.isCreation() }
        val isUndo = revertedGroupsUndo != null
        // Document moves override every other fallback label.
        if (globalGroup.documentMoves.isNotEmpty()) return "File Move"
        // When undo references are present, the labels swap: changes that are all creations read
        // as "File Deletion".
        return if (isUndo) {
          if (allCreations) {
            "File Deletion"
          }
          else {
            if (allDeletions) {
              "File Creation"
            }
            else {
              "File Move"
            }
          }
        }
        else {
          if (allDeletions) {
            "File Deletion"
          }
          else {
            if (allCreations) {
              "File Creation"
            }
            else {
              "File Move"
            }
          }
        }
      }
    }

  fun getContentDebugInfo(): String {
    // Lists the affected files, not the operations.
    return "$description affecting $affectedFiles"
  }
}
