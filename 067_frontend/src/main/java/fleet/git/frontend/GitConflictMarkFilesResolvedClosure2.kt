/*
 * Marks conflicted files as resolved. It pairs each file whose conflict diff is fully resolved, or
 * whose base-to-result diff is non-empty, with its address. It then applies one change per pair
 * whose working copy editor loads. Finally it toggles the status of every given file.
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

    // Conflicted files whose conflict diff is fully resolved or differs from the base
    val allResolvedFileNamesToConflictDiff = buildList {
      // Only files whose simple status is Conflict are considered; files with any other status
      // reach only the final toggle.
      for (file in files.filter { it.toSimpleStatus() == GitFileStatus.Conflict }) {
        val document = entity(DocumentFileEntity.fileAddressAttr, file.address)?.document
        val conflictMarkup = document?.let { lookupOne(GitConflictMarkFilesResolvedDocumentConflictMarkupClosure2x2x1x1, it) }
        val conflictDiffEntity = file.address.conflict?.let { lookupOne(GitConflictMarkFilesResolvedConflictDiffEntityClosure2x2x1x1, it) }
        // A loaded document without conflict markup is skipped
        if (document != null && conflictMarkup == null) continue
        // A missing baseResultDiff, or a missing diff inside it, makes the comparison null rather
        // than false, so that file is added only if allFragmentsAreResolved holds.
        if (conflictDiffEntity != null &&
            (conflictDiffEntity.allFragmentsAreResolved || conflictDiffEntity.baseResultDiff?.diff?.isEmpty() == false)) {
          add(conflictDiffEntity to file.address)
        }
      }
    }

    // Mark as resolved
    for ((conflictDiff, fileName) in allResolvedFileNamesToConflictDiff) {
      // A file whose working copy editor does not load gets no change here, yet it is still passed
      // to toggleStatus below.
      val workingCopyFile = fileName.loadWorkingCopyEditor() ?: continue

      change(GitConflictMarkFilesResolvedClosure2x3x1x1(workingCopyFile, conflictDiff))
    }

    // Receives the whole input list, not just the files marked above, so non-conflicted and
    // skipped files are toggled too.
    toggleStatus(files, true, true)
  }
}
