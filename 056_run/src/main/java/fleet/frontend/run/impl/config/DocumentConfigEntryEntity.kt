/*
 * Stores one run configuration entry from a run-config document in the rhizome database, with a
 * string id and the configuration's JSON object. Each entry points to its document. The companion
 * declares the three attributes, and each has a JvmName getter so Java code can reach it by name.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.impl.RunConfigDocumentEntity
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject

data class DocumentConfigEntryEntity(override val eid: EID) : Entity {
  val runDocument : RunConfigDocumentEntity by RunDocumentAttr
  val id : String by IdAttr
  val config: JsonObject by ConfigAttr

  companion object : EntityType<DocumentConfigEntryEntity>(DocumentConfigEntryEntity::class, ::DocumentConfigEntryEntity) {
    /**
     * Cascade delete by the document: removing the RunConfigDocumentEntity also removes its
     * entries.
     */
    val RunDocumentAttr: Required<RunConfigDocumentEntity> = requiredRef("runDocument", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("runDocumentAttr") val runDocumentAttr get() = RunDocumentAttr
    /**
     * The unique index means no two entries in the database can share an id.
     */
    val IdAttr: Required<String> = requiredValue("id", String.serializer(), Indexing.UNIQUE)
    @get:JvmName("idAttr") val idAttr get() = IdAttr
    val ConfigAttr: Required<JsonObject> = requiredValue("config", JsonObject.serializer())
    @get:JvmName("configAttr") val configAttr get() = ConfigAttr
  }
}
