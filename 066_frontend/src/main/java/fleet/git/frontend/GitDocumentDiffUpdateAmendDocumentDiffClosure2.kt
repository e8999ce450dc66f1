/*
 * Resolves an amend state to a triple: its working-copy document, its amend-copy document, and the
 * staged index document for the working copy's file. The third element is null when the working
 * copy has no file address or no staged content entity exists at that address.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity

internal object GitDocumentDiffUpdateAmendDocumentDiffClosure2 : (AmendDocument) -> Triple<DocumentEntity, DocumentEntity, DocumentEntity?> {
  override fun invoke(state: AmendDocument): Triple<DocumentEntity, DocumentEntity, DocumentEntity?> {
    val workingCopyOf: FileAddress? = state.workingCopy.getDocumentFileEntity()?.fileAddress
    val contentEntity = workingCopyOf?.let { address ->
      entity(GitStagedDocumentContentEntity.addressAttr, address)
    }
    // The speculative document wins when it is newer than the git index or no git document exists
    val stagedDiffers = contentEntity?.let { it.speculativeDocumentIndexMTime > it.gitDocumentIndexMTime || it.gitDocument == null }
    // For example, a speculative mtime of 5 against a git mtime of 3 selects the speculative
    // document, while equal mtimes with a git document present select the git document.
    val index = when (stagedDiffers) {
      null -> null
      true -> contentEntity?.speculativeDocument
      false -> contentEntity?.gitDocument
    }
    return Triple(state.workingCopy, state.amendCopy, index)
  }
}
