/*
 * Stores a ReformattingHandler as a rhizomedb entity, with the handler object held in a transient
 * attribute and a string identifier attached to it.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

internal data class ReformattingHandlerEntity(override val eid: EID) : Entity {

  companion object : EntityType<ReformattingHandlerEntity>(ReformattingHandlerEntity::class, ::ReformattingHandlerEntity) {
    val handlerAttr = requiredTransient<ReformattingHandler>("handler")
    /**
     * UNIQUE indexing lets an entity be found by identifier, and allows only one entity per
     * identifier value.
     */
    val identifierAttr = requiredValue("identifier", String.serializer(), Indexing.UNIQUE)
  }

  val handler by handlerAttr
  val identifier by identifierAttr
}
