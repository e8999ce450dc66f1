/*
 * Wraps one settings write as a suspend function of a coroutine scope and a document; when called,
 * it passes the document, key and value to changer.changeInDocument.
 */
package fleet.frontend.settings.changer

import fleet.common.document.DocumentEntity
import fleet.common.settings.SettingsKey
import kotlinx.coroutines.CoroutineScope

internal class JsonSettingsChangerChangeLocalClosure2<T : Any>(
  private val changer: JsonSettingsChanger,
  private val key: SettingsKey<T>,
  private val newValue: T,
) : suspend (CoroutineScope, DocumentEntity) -> Unit {
  /**
   * The coroutine scope is ignored.
   */
  override suspend fun invoke(coroutineScope: CoroutineScope, document: DocumentEntity) {
    changer.changeInDocument(document, key, newValue)
  }
}
