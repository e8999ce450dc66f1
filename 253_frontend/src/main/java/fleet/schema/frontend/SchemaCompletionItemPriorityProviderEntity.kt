/*
 * Database entity that binds a schema data kind to a completion priority provider, so providers
 * can be found by kind.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.schema.protocol.SchemaDataKind

data class SchemaCompletionItemPriorityProviderEntity(override val eid: EID) : Entity {
  val kind by kindAttr

  val provider by providerAttr

  companion object : EntityType<SchemaCompletionItemPriorityProviderEntity>(SchemaCompletionItemPriorityProviderEntity::class, ::SchemaCompletionItemPriorityProviderEntity) {
    /**
     * Indexed rather than unique, so more than one provider entity may exist for the same kind,
     * unlike default value providers.
     */
    val kindAttr: Required<SchemaDataKind> = requiredTransient("kind", Indexing.INDEXED)
    val providerAttr: Required<SchemaCompletionItemPriorityProvider> = requiredTransient("provider")
  }
}
