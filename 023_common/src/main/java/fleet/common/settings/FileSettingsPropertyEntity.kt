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
     * With CASCADE_DELETE_BY, deleting the referenced settings file also deletes this property
     * entity.
     */
    val FileEntityAttr = requiredRef<SharedSettingsFile>("fileEntity", RefFlags.CASCADE_DELETE_BY)

    val IdAttr = requiredValue(
      "id",
      PairSerializer(UID.serializer(), String.serializer()),
      Indexing.INDEXED,
    )

    /**
     * Indexed pair of file location and string, so properties can be looked up by where they live
     * without scanning.
     */
    val IndexAttr = requiredValue(
      "index",
      PairSerializer(SettingsFileLocation.serializer(), String.serializer()),
      Indexing.INDEXED
    )

    val KeyAttr = requiredValue("key", String.serializer(), Indexing.INDEXED)
    /**
     * Kept as a set, so duplicate contexts collapse and their order is not stored.
     */
    val ContextsAttr = requiredValue("contexts", SetSerializer(String.serializer()))
    val ValueAttr = requiredValue("value", JsonElement.serializer())
  }

  var fileEntity: SharedSettingsFile by FileEntityAttr

  var id: Pair<UID, String> by IdAttr

  var index: Pair<SettingsFileLocation, String> by IndexAttr

  var key: String by KeyAttr
  var contexts: Set<String> by ContextsAttr
  var value: JsonElement by ValueAttr
}
