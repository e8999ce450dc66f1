/*
 * Runs as a suspending action over the given file statuses. It keeps the files still in conflict
 * and pairs each with its conflict diff when that diff is fully resolved or its base-to-result
 * diff is non-empty. It then applies one change per pair to that file's working-copy editor, and
 * finally toggles status for the whole input list.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.DocumentFileEntity
import fleet.diff.frontend.loadWorkingCopyEditor
import fleet.git.protocol.GitFileStatus
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

internal class GitConflictMarkFilesResolvedClosure2(
  private val files: List<FileStatusEntity>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Only files with a Conflict status are considered here, but the others still reach
    // toggleStatus below.
    val filesWithConflictsThatShouldBeMarkedResolved = files.filter {
      it.toSimpleStatus() == GitFileStatus.Conflict
    }.mapNotNull { file ->
      val docFile = entity(DocumentFileEntity.fileAddressAttr, file.address)
      val conflictDocument = docFile?.document
      val conflictMarkup = if (conflictDocument != null) {
        lookupOne(GitConflictMarkFilesResolvedDocumentConflictMarkupClosure2x2x1x1, conflictDocument)
      }
      else null
      val conflict = getConflict(file.address)
      val conflictDiff = if (conflict != null) {
        entity(GitConflictDiffEntity.conflictAttr, conflict)
      }
      else {
        null
      }
      when {
        // an open document without conflict markup is skipped
        conflictDocument != null && conflictMarkup == null -> {
          null
        }
        // A diff whose fragments are all resolved is kept, whatever its base-to-result diff holds.
        conflictDiff != null && conflictDiff.allFragmentsAreResolved -> {
          Pair(conflictDiff, file.address)
        }
        else -> {
          val diff = if (conflictDiff != null) {
            conflictDiff.baseResultDiff?.diff
          }
          else null
          // A file is dropped when it has no conflict diff or when its base-to-result diff is
          // missing or empty.
          if (conflictDiff != null && diff != null && !diff.isEmpty()) {
            Pair(conflictDiff, file.address)
          }
          else null
        }
      }
    }
    filesWithConflictsThatShouldBeMarkedResolved.forEach { (conflictDiff, file) ->
      val editor = loadWorkingCopyEditor(file) ?: return@forEach
      change(GitConflictMarkFilesResolvedClosure2x3x1x1(editor, conflictDiff))
    }
    // Called on every input file, not only those paired above, and only after the per-file
    // changes.
    toggleStatus(files, true, true)
  }
}
