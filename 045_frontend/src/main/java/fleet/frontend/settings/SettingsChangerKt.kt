/*
 * Edits list-valued settings in one host's settings file. Each function gets or creates the file,
 * opens it as a text document, reads the key's current list, builds a new list and writes it back
 * with changeInDocument.
 */
@file:JvmName("SettingsChangerKt")

package fleet.frontend.settings

import fleet.api.HostId
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInDocument
import fleet.common.settings.getOrCreateHostSettingsFile
import fleet.frontend.document.querySettingsKey
import fleet.frontend.navigation.openTextDocument

suspend fun <T> SettingsKey<List<T>>.appendInHostSettings(hostId: HostId, newValue: T) {
  val settingsPath = getOrCreateHostSettingsFile(hostId)
  openTextDocument(settingsPath) { document ->
    val oldList = querySettingsKey(this@appendInHostSettings, document)
    // Adds at the end without checking for an existing equal value, so duplicates are kept.
    val newList = oldList + newValue
    changeInDocument(this@appendInHostSettings, document, newList)
  }
}

suspend fun <T> SettingsKey<List<T>>.removeInHostSettings(hostId: HostId, predicate: (T) -> Boolean) {
  val settingsPath = getOrCreateHostSettingsFile(hostId)
  openTextDocument(settingsPath) { document ->
    val value = querySettingsKey(this@removeInHostSettings, document)
    // Keeps only elements where the predicate is false, so every match is removed.
    val newList = value.filter { !predicate(it) }
    changeInDocument(this@removeInHostSettings, document, newList)
  }
}
