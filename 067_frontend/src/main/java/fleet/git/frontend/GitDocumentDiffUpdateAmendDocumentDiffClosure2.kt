/*
 * Maps an amend state to the three documents it compares: the working copy, the amend copy, and
 * the staged content for the same file, picking the fresher of its two staged versions.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity

internal object GitDocumentDiffUpdateAmendDocumentDiffClosure2 : (AmendDocument) -> Triple<DocumentEntity?, DocumentEntity?, DocumentEntity?> {
  override fun invoke(state: AmendDocument): Triple<DocumentEntity, DocumentEntity, DocumentEntity?> {
    // Staged content is matched by the working copy's file address, so a missing file entity or
    // lookup result leaves the third slot null.
    val stagedEntity = getDocumentFileEntity(state.workingCopy)?.fileAddress?.let { fileAddress ->
      lookupOne(GitStagedDocumentContentEntity::fileAddress, fileAddress)
    }
    val stagedDocument = stagedEntity?.let {
      // Speculative wins when its index mtime is later, e.g. 5 against 3, or when no git document
      // exists; equal times keep the git document.
      if (stagedEntity.speculativeDocumentIndexMTime > stagedEntity.gitDocumentIndexMTime || stagedEntity.gitDocument == null) {
        stagedEntity.speculativeDocument
      }
      else {
        stagedEntity.gitDocument
      }
    }
    return Triple(
      first = state.workingCopy,
      second = state.amendCopy,
      third = stagedDocument
    )
  }
}
