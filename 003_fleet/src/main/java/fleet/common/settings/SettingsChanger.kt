/*
 * Declares suspending operations that write a typed setting locally or into a document, and that
 * find or initialize a document's setting.
 */
package fleet.common.settings

import fleet.common.document.DocumentEntity

interface SettingsChanger {
  suspend fun <T> changeLocal(key: SettingsKey<T>, newValue: T)
  suspend fun <T> changeInDocument(document: DocumentEntity, key: SettingsKey<T>, newValue: T)
  /**
   * When no defaultValue is passed, the key's own defaultValue is used, and the call returns a
   * Long.
   */
  suspend fun <T> findOrInitializeInDocument(documentEntity: DocumentEntity, settingsKey: SettingsKey<T>, defaultValue: T = settingsKey.defaultValue): Long
}
