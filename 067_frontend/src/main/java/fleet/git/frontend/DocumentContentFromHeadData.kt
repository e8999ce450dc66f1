package fleet.git.frontend

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.git.protocol.Oid

/**
 * All the data needed to compute the content of a document according the current repository's
 * head.
 */
internal data class DocumentContentFromHeadData(
  val repository: RepositoryEntity?,
  val headId: Oid?,
  val documentEntity: DocumentEntity,
  val documentFileEntity: DocumentFileEntity?,
  val canonicalFileAddress: FileAddress?,
)
