/*
 * Defines a durable entity for one shared settings file, indexed uniquely by its location. Its
 * property entities are found by pairing this file's durable id with a key.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Version
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get

import fleet.kernel.Durable
import fleet.kernel.DurableEntityType
import fleet.util.singleOrNullOrThrow

@Version("5")
data class SharedSettingsFile(override val eid: Int) : Entity {
  var location: SettingsFileLocation by locationAttr

  /**
   * Keeps only matches whose contexts are empty, so context-specific variants are excluded;
   * properties returns every match for the key.
   */
  fun property(key: String): FileSettingsPropertyEntity? = entities(FileSettingsPropertyEntity.idAttr, Pair(this[Durable.id], key)).filter { it.contexts.isEmpty() }.singleOrNullOrThrow()

  fun properties(key: String): List<FileSettingsPropertyEntity> = entities(FileSettingsPropertyEntity.idAttr, Pair(this[Durable.id], key)).toList()

  companion object : DurableEntityType<SharedSettingsFile>(SharedSettingsFile::class, 5, ::SharedSettingsFile) {
    // UNIQUE indexing means no two settings file entities can hold the same location.
    val locationAttr = requiredValue("location", SettingsFileLocation.serializer(), Indexing.UNIQUE)
  }
}
