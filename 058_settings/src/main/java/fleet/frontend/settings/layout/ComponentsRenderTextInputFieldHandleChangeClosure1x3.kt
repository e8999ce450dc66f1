package fleet.frontend.settings.layout

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.changer.changePropertyGeneric
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.frontend.settings.lazyQuerySettingsKey

import kotlinx.coroutines.CoroutineScope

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
  override suspend fun invoke(scope: CoroutineScope) {
    // The old value is read before the document is fetched or created, so the changer gets the
    // value in effect before this edit.
    val oldValue = lazyQuerySettingsKey(settingsKey, lazyDocument)
    val docEntity = lazyDocument.getOrCreateDocument()
    changePropertyGeneric(jsonSettingsChanger, docEntity, settingsKey, oldValue, convertedNewValue)
    // If the change throws, this line is never reached and the previous error stays shown.
    errorState.update { null }
  }
}
