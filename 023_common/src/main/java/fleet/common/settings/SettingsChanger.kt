package fleet.common.settings

import fleet.common.document.DocumentEntity

interface SettingsChanger {
  /** use this to change the settings used by the local user interface */
  suspend fun <T: Any> changeLocal(key: SettingsKey<T>, newValue: T)
  /**
   * Changes the value stored for key in the given document, unlike changeLocal.
   */
  suspend fun <T : Any> changeInDocument(
    document: DocumentEntity,
    key: SettingsKey<T>,
    newValue: T,
  )

  /** returns the id of the settings entity for [settingsKey] in the document,
   * creating it if it doesn't exist. */
  suspend fun <T : Any> findOrInitializeInDocument(
    documentEntity: DocumentEntity,
    settingsKey: SettingsKey<T>,
  ): Long
}
