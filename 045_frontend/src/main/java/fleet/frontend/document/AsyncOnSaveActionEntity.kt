/*
 * Database entity that pairs an AsyncOnSaveEventHandler with a string identifier. The handler is a
 * transient attribute. The identifier is a serialized value with a unique index, so two entities
 * cannot share one.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Entity
import kotlinx.serialization.builtins.serializer

data class AsyncOnSaveActionEntity(override val eid: EID) : Entity {
  val handler: AsyncOnSaveEventHandler by handlerAttr
  val identifier: String by identifierAttr

  companion object : EntityType<AsyncOnSaveActionEntity>(AsyncOnSaveActionEntity::class, ::AsyncOnSaveActionEntity) {
    val handlerAttr = requiredTransient<AsyncOnSaveEventHandler>("handler")
    val identifierAttr = requiredValue("identifier", String.serializer(), Indexing.UNIQUE)
  }
}
