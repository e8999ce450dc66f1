/*
 * Presents a global undo group as seen by the file tree. It selects the file changes that affect
 * the tree, gathers the undo and redo references recorded under those files' logs and the tree
 * log, and keeps only the references that a document move accounts for. From these it builds the
 * group's attributes and a readable description. Every member is a getter over globalGroup, so
 * each read recomputes from its current state.
 */
package fleet.common.document

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import andel.undo.UndoLogDataReference
import fleet.api.FileAddress
import fleet.api.workspace.document.UndoApi

internal class FileTreeUndoGroupView(globalGroup: GlobalUndoGroup) : GlobalUndoGroupView(globalGroup) {

  /**
   * One reference per affected file, with the tree log appended last.
   */
  private val fileLogReferences: List<UndoLogDataReference>
    get() = affectedFileAddresses.map { FileViewLogDataReference(it) } + FileTreeViewLogDataReference

  private val affectedFileAddresses: List<FileAddress>
    get() = globalGroup.fileChanges
      .filter { it.operation.affectsFileTree }
      .map { it.fileAddress }

  val operations: List<UndoApi.FileModificationResult>
    get() {
      // The tree log's entry holds indices into globalGroup.changes. A missing entry gives an
      // empty list.
      val changeNumbers = globalGroup.changesByTrack[FileTreeViewLogDataReference] as List<Number>? ?: emptyList<Number>()
      return changeNumbers.map { index -> globalGroup.changes[index.toInt()] }
    }

  /**
   * Reads the undo attribute of each file log and the tree log. A reference is kept only if some
   * move covers it: either it is on the move's target at or above the low watermark, or on its
   * source below it. Returns null rather than an empty list, so withNotNull leaves the attribute
   * out.
   */
  private val revertedUndoGroups: List<UndoGroupReference>?
    get() = fileLogReferences
      .asSequence()
      .mapNotNull { globalGroup.attributes[it]?.map?.get(UndoGroupAttributes.undo) }
      .flatten()
      .filter { (document, undoGroupId) ->
        globalGroup.documentMoves.any { move ->
          // filter "see also" groups of the same file
          (document == move.toKey && undoGroupId.documentVersion >= move.lowWatermark) ||
          (document == move.fromKey && undoGroupId.documentVersion < move.lowWatermark)
        }
      }.map { (document, undoGroupId) ->
        UndoGroupReference(document, undoGroupId.undoGroupId)
      }
      .distinct()
      .sorted()
      .toList()
      .takeIf { it.isNotEmpty() }

  /**
   * Same filtering as for undo references, applied to the redo attribute.
   */
  private val revertedRedoGroups: List<UndoGroupReference>?
    get() =
      fileLogReferences
        .asSequence()
        .mapNotNull { globalGroup.attributes[it]?.map?.get(UndoGroupAttributes.redo) }
        .flatten()
        .filter { (document, undoGroupId) ->
          globalGroup.documentMoves.any { move ->
            // filter "see also" groups of the same file
            (document == move.toKey && undoGroupId.documentVersion >= move.lowWatermark) ||
            (document == move.fromKey && undoGroupId.documentVersion < move.lowWatermark)
          }
        }.map { (document, undoGroupId) ->
          UndoGroupReference(document, undoGroupId.undoGroupId)
        }
        .distinct()
        .sorted()
        .toList()
        .takeIf { it.isNotEmpty() }

  override val attributes: UndoGroupAttributes
    get() = UndoGroupAttributes.empty().withNotNull(UndoGroupAttributes.undo, revertedUndoGroups)
      .withNotNull(UndoGroupAttributes.redo, revertedRedoGroups)
      .withNotNull(UndoGroupAttributes.description, description)

  /**
   * A group is worth keeping if it touches the tree, holds moves, or carries tree-log attributes.
   */
  internal val isSound: Boolean
    get() = affectedFileAddresses.isNotEmpty() ||
            globalGroup.documentMoves.isNotEmpty() ||
            globalGroup.attributes[FileTreeViewLogDataReference] != null

  val description: String
    get() {
      // Descriptions recorded by any log win, deduplicated and comma-joined.
      val extractedDescription = globalGroup.attributes.values.mapNotNull { it.map[UndoGroupAttributes.description] as String? }.distinct()
        .takeIf { it.isNotEmpty() }?.joinToString(", ")
      if (extractedDescription != null) {
        return extractedDescription
      }
      val fileOps = globalGroup.fileChanges
      val deletion: Boolean = fileOps.all { it.operation.isDeletion }
      val creation: Boolean = fileOps.all { it.operation.isCreation }
      // An undo reverses an earlier change, so the creation and deletion labels swap.
      val isUndo = revertedUndoGroups != null
      // With no file changes, both flags are true, so the result is "File Deletion" whether or not
      // this is an undo.
      return when {
        globalGroup.documentMoves.isNotEmpty() -> "File Move"
        !isUndo && deletion -> "File Deletion"
        isUndo && creation -> "File Deletion"
        isUndo && !deletion -> "File Move"
        isUndo && deletion -> "File Creation"
        !isUndo && !creation -> "File Move"
        else -> "File Creation"
      }
    }

  /**
   * Evaluates description and the affected addresses again on each read.
   */
  override val contentDebugInfo: String
    get() = "$description affecting $affectedFileAddresses"
}
