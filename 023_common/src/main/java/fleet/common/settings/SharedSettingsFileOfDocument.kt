package fleet.common.settings

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.DocumentEntity
import fleet.kernel.Durable
import fleet.kernel.StorageKey
import fleet.kernel.shared

/**
 * The shared settings file of [location], created (under [storageKey]) when there is none yet, and linked to
 * [document] when no relation links it to a document yet. Like their documents, the local file and its link stay out
 * of the shared part.
 */
fun ChangeScope.getOrCreateSharedSettingsFile(
  location: SettingsFileLocation,
  document: DocumentEntity,
  storageKey: StorageKey? = null,
): SharedSettingsFile = if (location == SettingsFileLocation.Local) getOrCreateSettingsFile(location, document, storageKey)
else shared { getOrCreateSettingsFile(location, document, storageKey) }

private fun ChangeScope.getOrCreateSettingsFile(
  location: SettingsFileLocation,
  document: DocumentEntity,
  storageKey: StorageKey?,
): SharedSettingsFile {
  val file = entity(SharedSettingsFile.locationAttr, location)
             ?: new(SharedSettingsFile) {
               it[SharedSettingsFile.locationAttr] = location
               it[Durable.storageKeyAttr] = storageKey
             }
  if (lookupOne(DocumentSettingsFileRelation::settingsFile, file) == null) {
    new(DocumentSettingsFileRelation::class) {
      this.document = document
      this.settingsFile = file
    }
  }
  return file
}
