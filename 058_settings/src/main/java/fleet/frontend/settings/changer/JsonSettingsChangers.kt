package fleet.frontend.settings.changer

import fleet.common.document.DocumentEntity
import fleet.common.settings.SettingsKey

/** The changer that writes settings into settings.json documents. */
val jsonSettingsChanger: JsonSettingsChanger = JsonSettingsChanger()

/**
 * Writes [updatedValue] for [key] into [document] with [changer], when the value there is still
 * [expectedValue]; values are given untyped and read with the key's serializer.
 */
suspend fun changePropertyGeneric(
  changer: JsonSettingsChanger,
  document: DocumentEntity,
  key: SettingsKey<*>,
  expectedValue: Any?,
  updatedValue: Any?,
) {
  @Suppress("UNCHECKED_CAST")
  val typedKey = key as SettingsKey<Any>
  val newValue = updatedValue ?: return
  changer.changePropertyWithSerializer(document, typedKey, expectedValue ?: typedKey.defaultValue, newValue, typedKey.kSerializer)
}
