/*
 * Entity linking one config schema kind to a completion provider; each property reads the matching
 * attribute declared on the companion entity type.
 */
package fleet.schema.frontend.v2

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.schema.common.v2.ConfigSchemaKind

data class SchemaCompletionEntity(override val eid: EID) : Entity {
  val kind: ConfigSchemaKind by Companion.kind
  val completionProvider: ConfigSchemaCompletionProvider by Companion.completionProvider

  /**
   * Both attributes are required, so creation must assign kind and provider together.
   */
  companion object : EntityType<SchemaCompletionEntity>(SchemaCompletionEntity::class, ::SchemaCompletionEntity) {
    val kind = requiredTransient<ConfigSchemaKind>("kind")
    val completionProvider = requiredTransient<ConfigSchemaCompletionProvider>("completionProvider")
  }
}
