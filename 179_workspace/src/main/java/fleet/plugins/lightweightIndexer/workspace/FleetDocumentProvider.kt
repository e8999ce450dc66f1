/*
 * Adapts Fleet documents to the indexer's DocumentProvider: document looks up a DocumentEntity
 * through getDocument, and text exposes that entity's text as a CharSequence view.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.DocumentProvider

import andel.text.charSequence

import fleet.api.FileDescriptor
import fleet.common.document.DocumentEntity

internal object FleetDocumentProvider : DocumentProvider<FileDescriptor, DocumentEntity> {
  override suspend fun document(path: FileDescriptor): DocumentEntity? {
    return getDocument(path)
  }

  override suspend fun text(document: DocumentEntity): CharSequence {
    return document.text.view().charSequence()
  }
}
