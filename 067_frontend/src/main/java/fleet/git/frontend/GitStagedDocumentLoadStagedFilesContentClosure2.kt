package fleet.git.frontend

import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity

/**
 * Maps a document to its file address and the staged content entity stored for that address, if any.
 */
internal object GitStagedDocumentLoadStagedFilesContentClosure2 :
  (DocumentEntity) -> Pair<FileAddress, GitStagedDocumentContentEntity>? {
  /**
   * Returns null when the document has no file entity or no staged content entity exists for its
   * address.
   */
  override fun invoke(document: DocumentEntity): Pair<FileAddress, GitStagedDocumentContentEntity>? {
    val address = document.getDocumentFileEntity()?.fileAddress ?: return null
    // Only one staged content entity per address is expected here.
    val stageEntity = lookupOne(GitStagedDocumentContentEntity::address, address)
    return stageEntity?.let { address to it }
  }
}
