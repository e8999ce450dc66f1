/*
 * Adapts the global provider to paths on one fixed host: each path is combined with the stored
 * host into a FileAddress, and text reading is passed on unchanged.
 */
package fleet.ai.frontend.providers.document

import ai.grazie.code.files.model.DocumentProvider

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity

class FleetLocalDocumentProvider(private val host: HostId) : DocumentProvider<ProtocolPath, DocumentEntity> {
  override suspend fun document(path: ProtocolPath): DocumentEntity? =
    FleetGlobalDocumentProvider.document(FileAddress(host, path))

  override suspend fun text(document: DocumentEntity): CharSequence? =
    FleetGlobalDocumentProvider.text(document)
}
