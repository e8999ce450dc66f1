/*
 * Resolves a document into a triple of itself, its head document and an optional staged document,
 * which it picks from the staged-content entity looked up by the file's address.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entity

import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity

internal object GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure3 : (DocumentEntity) -> Triple<DocumentEntity, DocumentEntity, DocumentEntity?> {
  override fun invoke(document: DocumentEntity): Triple<DocumentEntity, DocumentEntity, DocumentEntity?> {
    // Both non-null assertions throw when no head or head document exists, so every input must
    // already have both.
    val vcsHead = getVcsHead(document)!!
    val head = vcsHead.vcsDocument!!
    val stagedContentEntity = document.documentFileEntity?.fileAddress?.let { address ->
      entity(GitStagedDocumentContentEntity.addressAttr, address) as GitStagedDocumentContentEntity?
    }
    // The speculative staged document wins when it is newer than the git index or no git document exists
    val stagedDocument = run {
      // Equal mtimes with a git document present pick the git document, and a missing staged
      // entity yields null.
      if (stagedContentEntity != null
          && (
            stagedContentEntity.speculativeDocumentIndexMTime > stagedContentEntity.gitDocumentIndexMTime
            || stagedContentEntity.gitDocument == null)
        ) {
        stagedContentEntity.speculativeDocument
      }
      else {
        stagedContentEntity?.gitDocument
      }
    }
    return Triple(document, head, stagedDocument)
  }
}
