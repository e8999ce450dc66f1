/*
 * Settings keys for auto-save, read per document against its file address and media type.
 */
package fleet.common.document

import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsKey

val autoSaveSettingKey: SettingsKey<AutoSaveState> = SettingsKey("autoSave", AutoSaveState.OnFocus)

val autoSaveDelaySettingsKey: SettingsKey<Int> = SettingsKey("autoSave.delay", 1000)

/**
 * No file entity gives false; every mode but Off, including the default OnFocus, counts as
 * enabled.
 */
fun DocumentEntity.isAutoSaveEnabled(): Boolean {
  val documentFile = documentFileEntity ?: return false

  return querySettingsKey(autoSaveSettingKey, documentFile.fileAddress, mediaType) != AutoSaveState.Off
}

/**
 * Null without a file entity, for a delay of zero or less, or unless the mode is AfterDelay; a
 * delay of 500 under OnFocus gives null.
 */
fun DocumentEntity.autoSaveDelay(): Int? {
  val documentFile = documentFileEntity ?: return null

  return querySettingsKey(autoSaveDelaySettingsKey, documentFile.fileAddress, mediaType)
    .takeIf { it > 0 }
    .takeIf { querySettingsKey(autoSaveSettingKey, documentFile.fileAddress, mediaType) == AutoSaveState.AfterDelay }
}

/**
 * Whether trailing spaces of every line are removed when a document is saved; off unless set.
 */
val trimTrailingSpacesOnSave: SettingsKey<Boolean> = SettingsKey("editor.trimTrailingSpacesOnSave", false, supportContexts = true)
