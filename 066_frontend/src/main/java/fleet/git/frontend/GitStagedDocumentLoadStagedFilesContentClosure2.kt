/*
 * Maps a document to its file address paired with the staged-content entity registered for that
 * address.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity

internal object GitStagedDocumentLoadStagedFilesContentClosure2 : (DocumentEntity) -> Pair<FileAddress, GitStagedDocumentContentEntity>? {
    override fun invoke(it: DocumentEntity): Pair<FileAddress, GitStagedDocumentContentEntity>? {
        val address = it.getDocumentFileEntity()?.fileAddress ?: return null
        // A missing file entity or no entity matching the address yields null instead of a pair.
        return GitStagedDocumentContentEntity.addressAttr.entity(address)?.let { address to it }
    }
}
