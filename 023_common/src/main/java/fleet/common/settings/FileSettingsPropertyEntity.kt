/*
 * A durable entity that stores one settings property taken from a shared settings file. The
 * companion declares the attributes, and each property below reads and writes one of them. Each
 * entity holds its owning file, two indexed pair keys (a UID with a string, and a file location
 * with a string), the key string, a set of context strings and the value as raw JSON.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType
import fleet.util.UID

import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

@Version("5")
data class FileSettingsPropertyEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<FileSettingsPropertyEntity>(
    FileSettingsPropertyEntity::class,
    5,
    ::FileSettingsPropertyEntity,
  ) {
    /**
     * The CASCADE_DELETE_BY flag links this entity's deletion to that of the referenced
     * SharedSettingsFile.
     */
    val fileEntityAttr = requiredRef<SharedSettingsFile>("fileEntity", RefFlags.CASCADE_DELETE_BY)

    /**
     * Indexed, so entities can be looked up by this UID and string pair.
     */
    val idAttr = requiredValue(
      "id",
      PairSerializer(UID.serializer(), String.serializer()),
      Indexing.INDEXED,
    )

    /**
     * A second indexed pair, here pairing the file location with a string rather than a UID.
     */
    val indexAttr = requiredValue(
      "index",
      PairSerializer(SettingsFileLocation.serializer(), String.serializer()),
      Indexing.INDEXED
    )

    val keyAttr = requiredValue("key", String.serializer(), Indexing.INDEXED)
    val contextsAttr = requiredValue("contexts", SetSerializer(String.serializer()))
    val valueAttr = requiredValue("value", JsonElement.serializer())
  }

  var fileEntity: SharedSettingsFile by fileEntityAttr

  var id: Pair<UID, String> by idAttr

  var index: Pair<SettingsFileLocation, String> by indexAttr

  var key: String by keyAttr
  var contexts: Set<String> by contextsAttr
  var value: JsonElement by valueAttr
}
