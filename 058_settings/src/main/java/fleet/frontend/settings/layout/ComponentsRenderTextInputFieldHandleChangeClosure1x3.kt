package fleet.frontend.settings.layout

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.changer.jsonSettingsChanger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import elnovia.StateCell

/**
 * Saves setting change by writing json settings file.
 */
internal class ComponentsRenderTextInputFieldHandleChangeClosure1x3(private val settingsKey: SettingsKey<*>,
                                                                    private val lazyDocument: LazySettingsDocument,
                                                                    private val convertedNewValue: Any?,
                                                                    private val errorState: StateCell<String?>) :
  suspend (CoroutineScope) -> Unit {
  /**
   * Writes the new value to the JSON settings document; the error is cleared only after the write
   * returns.
   */
  override suspend fun invoke(scope: CoroutineScope) = writes.withLock {
    // Each key's value is written after the one typed before it (whose write may wait for the
    // document to open), against the value the document's text holds then: the settings read the
    // text of a document only once it is their file's, which a document the first key opened may
    // not be yet, so they may still lack the value that key wrote.
    val docEntity = lazyDocument.getOrCreateDocument()
    @Suppress("UNCHECKED_CAST")
    jsonSettingsChanger.changeInDocument(docEntity, settingsKey as SettingsKey<Any>, convertedNewValue as Any)
    // If the change throws, this line is never reached and the previous error stays shown.
    errorState.update { null }
  }

  private companion object {
    val writes = Mutex()
  }
}
