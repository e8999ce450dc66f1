/*
 * Stores a setting's new JSON value in the database for one shared settings file. It either
 * updates every existing property entity for that key and file, or creates a new one under
 * withKey. The result is whatever the chosen branch returns.
 */
package fleet.frontend.settings.changer

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get

import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SharedSettingsFile
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.withKey

import kotlinx.serialization.json.JsonElement

internal class JsonSettingsChangerCommitNewValueClosure(
  private val key: SettingsKey<*>,
  private val fileEntity: SharedSettingsFile,
  private val jsonObject: JsonElement,
) : (SharedChangeScope) -> Any {
  override operator fun invoke(maybeShared: SharedChangeScope): Any {
    // Entities are first found by key, then filtered to this file, so the same key held by another
    // file is left alone.
    val dbProperties = FileSettingsPropertyEntity.keyAttr.entities(key.key).filter {
      it.fileEntity == fileEntity
    }
    // Every match receives the value, so duplicate entities stay equal.
    return if (dbProperties.isNotEmpty()) {
      dbProperties.forEach {
        maybeShared.set(it, FileSettingsPropertyEntity.valueAttr, jsonObject)
      }
    }
    else {
      maybeShared.withKey(key to fileEntity) {
        new(FileSettingsPropertyEntity) {
          // The index and id pair the key with the file's location and its durable id. The storage
          // key is copied from the file.
          it[FileSettingsPropertyEntity.indexAttr] = fileEntity.location to key.key
          it[FileSettingsPropertyEntity.idAttr] = fileEntity[Durable.id] to key.key
          it[FileSettingsPropertyEntity.keyAttr] = key.key
          it[FileSettingsPropertyEntity.valueAttr] = jsonObject
          it[FileSettingsPropertyEntity.contextsAttr] = setOf()
          it[FileSettingsPropertyEntity.fileEntityAttr] = fileEntity
          it[Durable.storageKeyAttr] = fileEntity[Durable.storageKeyAttr]
        }
      }
    }
  }
}
