package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import kotlinx.coroutines.CoroutineScope

/** Runs [body] with the text document of this file, open for as long as [body] runs. */
suspend fun <T> FileAddress.openTextDocument(body: suspend CoroutineScope.(documentEntity: DocumentEntity) -> T): T =
  openTextDocument(this, body)
