/*
 * Maps a document to a triple: the document itself, its VCS head document, and the staged document
 * stored for the same file address, if one is found.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import kotlin.Triple

internal object GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure3 : (DocumentEntity) -> Triple<DocumentEntity, DocumentEntity, DocumentEntity?>{
  override fun invoke(document: DocumentEntity):
    Triple<DocumentEntity, DocumentEntity, DocumentEntity?> {
    // Throws a NullPointerException if the document has no VCS head or the head has no
    // vcsDocument.
    val base = getVcsHead(document)!!.vcsDocument!!
    val staged = getDocumentFileEntity(document)
      ?.fileAddress
      ?.let { lookupOne(GitStagedDocumentContentEntity::address, it) }
      ?.let { content ->
        // the git index document wins unless the speculative one is newer or the git one is missing
        if (content.speculativeDocumentIndexMTime <= content.gitDocumentIndexMTime && content.gitDocument != null) {
          // Ties go to the git document: with both mtimes at 5 it is returned, but a speculative
          // mtime of 6 against 5 selects the speculative document.
          content.gitDocument
        }
        else {
          content.speculativeDocument
        }
      }
    // staged is null when there is no file entity, no file address or no staged content entity for
    // that address.
    return Triple(document, base, staged)
  }

}
