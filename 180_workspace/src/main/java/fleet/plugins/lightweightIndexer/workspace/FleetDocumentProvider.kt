/*
 * Lets the resolve library read Fleet documents: a file descriptor is looked up as its document
 * entity, and that entity's text is exposed as a char sequence.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.DocumentProvider

import andel.text.charSequence

import fleet.api.FileDescriptor
import fleet.common.document.DocumentEntity

object FleetDocumentProvider : DocumentProvider<FileDescriptor, DocumentEntity> {
  override suspend fun document(path: FileDescriptor): DocumentEntity? {
    return path.getDocument()
  }

  override suspend fun text(document: DocumentEntity): CharSequence {
    return document.text.view().charSequence()
  }
}
