/*
 * Groups the inputs for loading a document's HEAD content: repository, head revision, document,
 * its file entity and canonical address; only the document is non-null.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.git.protocol.Oid

data class DocumentContentFromHeadData(
    val repository: RepositoryEntity?,
    val headId: Oid?,
    val documentEntity: DocumentEntity,
    val documentFileEntity: DocumentFileEntity?,
    val canonicalFileAddress: FileAddress?,
)
