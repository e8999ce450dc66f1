package fleet.frontend.document

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Entity
import kotlinx.serialization.builtins.serializer

data class AsyncOnSaveActionEntity(override val eid: EID) : Entity {
  val handler: AsyncOnSaveEventHandler by HandlerAttr
  val identifier: String by IdentifierAttr

  /**
   * Identifier is unique, so two actions cannot share one identifier string.
   */
  companion object : EntityType<AsyncOnSaveActionEntity>(AsyncOnSaveActionEntity::class, ::AsyncOnSaveActionEntity) {
    /**
     * Transient attribute: the handler object is held in memory and not serialized.
     */
    val HandlerAttr = requiredTransient<AsyncOnSaveEventHandler>("handler")
    val IdentifierAttr = requiredValue("identifier", String.serializer(), Indexing.UNIQUE)
  }
}
