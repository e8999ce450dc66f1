/*
 * Binds a LanguageId to a CheckableBridge as a rhizomedb entity.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId

data class SchemaLanguageBridgeEntity(override val eid: EID) : Entity {
  val languageId: LanguageId by languageIdAttr
  val bridge: CheckableBridge by bridgeAttr

  companion object : EntityType<SchemaLanguageBridgeEntity>(SchemaLanguageBridgeEntity::class, ::SchemaLanguageBridgeEntity) {
    /**
     * Serialized and indexed UNIQUE, so no two entities may share a language id, and a lookup by
     * language finds at most one bridge.
     */
    val languageIdAttr: Required<LanguageId> = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Transient: the bridge object is stored without a serializer.
     */
    val bridgeAttr: Required<CheckableBridge> = requiredTransient("bridge")
  }
}
