/*
 * Resolves a file address to a text document that openTextDocumentKeepAlive keeps open for sixty
 * seconds, and returns a document's current text as a character sequence.
 */
package fleet.ai.frontend.providers.document

import ai.grazie.code.files.model.DocumentProvider

import andel.text.charSequence

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity

import kotlin.time.DurationUnit
import kotlin.time.toDuration

object FleetGlobalDocumentProvider : DocumentProvider<FileAddress, DocumentEntity> {
  override suspend fun document(path: FileAddress): DocumentEntity? =
    openTextDocumentKeepAlive(path, 60.toDuration(DurationUnit.SECONDS))

  override suspend fun text(document: DocumentEntity): CharSequence? =
    document.text.view().charSequence()
}
