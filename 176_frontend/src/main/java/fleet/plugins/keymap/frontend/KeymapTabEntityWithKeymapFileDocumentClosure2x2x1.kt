package fleet.plugins.keymap.frontend

import fleet.common.document.DocumentEntity
import kotlinx.coroutines.CoroutineScope

/** Hands the opened keymap document to [body]; the scope the document is opened in is not used. */
internal class KeymapTabEntityWithKeymapFileDocumentClosure2x2x1<T>(
  private val body: suspend (DocumentEntity) -> T,
) : suspend (CoroutineScope, DocumentEntity) -> T {
  override suspend fun invoke(scope: CoroutineScope, document: DocumentEntity): T = body(document)
}
