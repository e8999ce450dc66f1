package fleet.git.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.getDocumentFileEntity
import fleet.git.protocol.Oid

/**
 * Maps a document to its file entity, the repository holding the file and the commit HEAD of that
 * repository points at. Documents with no file (such as the HEAD copies themselves), outside any
 * repository, or in a repository whose HEAD has no commit yet yield null. HEAD is read here, in the
 * query, so a new HEAD commit starts the update again.
 */
internal object GitHeadWatcherUpdateDocumentHeadContentClosure2 :
  (DocumentEntity) -> Triple<DocumentFileEntity, RepositoryEntity, Oid>? {
  override fun invoke(document: DocumentEntity): Triple<DocumentFileEntity, RepositoryEntity, Oid>? {
    val documentFile = document.getDocumentFileEntity() ?: return null
    val repository = documentFile.canonicalAddress?.repository ?: return null
    val headRevision = repository.head.commit()?.id ?: return null
    return Triple(documentFile, repository, headRevision)
  }
}
