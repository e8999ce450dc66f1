/*
 * Database entity that pairs a schema data kind with the completer serving it, so completers can
 * be found by kind.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.schema.protocol.SchemaDataKind

data class SchemaCompletionEntity(override val eid: EID) : Entity {
  val kind by kindAttr

  companion object : EntityType<SchemaCompletionEntity>(SchemaCompletionEntity::class, ::SchemaCompletionEntity) {
    /**
     * Indexed but not unique, so several completer entities may share the same kind.
     */
    val kindAttr: Required<SchemaDataKind> = requiredTransient("kind", Indexing.INDEXED)
    val completerAttr: Required<SchemaCompleter> = requiredTransient("completer")
  }

  val completer by completerAttr
}
