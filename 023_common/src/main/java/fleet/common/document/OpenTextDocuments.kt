package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.workspace.document.DocumentApi
import fleet.common.DocumentService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * [openTextDocuments] called on the document api: each Open request opens its text document and
 * makes an entity for it with [entityFactory]; a Close request removes it again.
 */
suspend fun DocumentApi.openTextDocuments(
  openCloseDocumentEvents: Flow<OpenCloseTextDocumentRequest>,
  entityFactory: ChangeScope.(DocumentEntity) -> Entity,
) {
  openTextDocuments(this, openCloseDocumentEvents) { changeScope, document -> changeScope.entityFactory(document) }
}

/** The same, with the names the watchers give its arguments. */
suspend fun DocumentService.openTextDocuments(
  requests: Flow<OpenCloseTextDocumentRequest>,
  factory: ChangeScope.(DocumentEntity) -> Entity,
) {
  openTextDocuments(this, requests) { changeScope, document -> changeScope.factory(document) }
}

/** [openTextDocument] called on the document api, with a body that takes the scope and the document. */
suspend fun <T> DocumentApi.openTextDocument(fileAddress: FileAddress, body: suspend (CoroutineScope, DocumentEntity) -> T): T =
  openTextDocument(this, fileAddress) { document -> body(this, document) }

/** [openTextDocument] called on the document service: runs [body] on the text document of [fileAddress] while it is held open. */
suspend fun <T> DocumentService.openTextDocument(fileAddress: FileAddress, body: suspend CoroutineScope.(DocumentEntity) -> T): T =
  openTextDocument(this, fileAddress, body)
