/*
 * Describes a workspace-wide change as one serializable value: file maps for added, removed, moved
 * and changed files, plus versioned operations keyed by document id. The companion builds common
 * shapes of this value.
 */
package fleet.api.codeinsight

import andel.operation.Operation
import fleet.api.FileAddress
import fleet.api.workspace.document.VersionedOperation
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class GlobalDiff(
  val addedFiles: Map<FileAddress, String>,
  val removedFiles: Map<FileAddress, String>,
  val movedFiles: Map<FileAddress, FileAddress>,
  val changedFiles: Map<FileAddress, Operation>,
  val changedDocuments: Map<UID, VersionedOperation>,
) {
  /**
   * A call that names its last argument documentOperations resolves to invoke, which passes that
   * map on unchanged as changedDocuments.
   */
  companion object {
    /** The form that names the changed documents as their operations. */
    operator fun invoke(
      addedFiles: Map<FileAddress, String>,
      removedFiles: Map<FileAddress, String>,
      movedFiles: Map<FileAddress, FileAddress>,
      changedFiles: Map<FileAddress, Operation>,
      documentOperations: Map<UID, VersionedOperation>,
    ): GlobalDiff = GlobalDiff(addedFiles, removedFiles, movedFiles, changedFiles, changedDocuments = documentOperations)

    /**
     * One shared instance, created with the companion, in which all five maps are empty.
     */
    val empty: GlobalDiff = GlobalDiff(
      addedFiles = emptyMap(),
      removedFiles = emptyMap(),
      movedFiles = emptyMap(),
      changedFiles = emptyMap(),
      changedDocuments = emptyMap(),
    )

    /**
     * Builds a diff holding only this one document's operation, with every file map empty.
     */
    fun documentChange(documentId: UID, operation: VersionedOperation) = GlobalDiff(
      addedFiles = emptyMap(),
      removedFiles = emptyMap(),
      movedFiles = emptyMap(),
      changedFiles = emptyMap(),
      changedDocuments = mapOf(documentId to operation),
    )
  }
}
