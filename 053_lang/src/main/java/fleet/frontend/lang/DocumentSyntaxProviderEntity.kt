/*
 * Database entity that registers a syntax provider extension together with an integer priority.
 * The priority is stored as a serialized Int value, while the provider object lives only in a
 * transient attribute.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class DocumentSyntaxProviderEntity(override val eid: Int) : Entity {
  companion object : EntityType<DocumentSyntaxProviderEntity>(DocumentSyntaxProviderEntity::class, ::DocumentSyntaxProviderEntity) {
    val PriorityAttr = requiredValue("priority", Int.serializer())
    val ProviderAttr = requiredTransient<DocumentSyntaxProvider.Extension>("provider")
  }

  val priority: Int by PriorityAttr
  val provider: DocumentSyntaxProvider.Extension by ProviderAttr
}
