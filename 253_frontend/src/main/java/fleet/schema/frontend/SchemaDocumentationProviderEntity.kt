/*
 * Wraps a SchemaDocumentationProvider in a rhizomedb entity and exposes it through the provider
 * property.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.schema.frontend.documentation.SchemaDocumentationProvider

data class SchemaDocumentationProviderEntity(override val eid: EID) : Entity {
  val provider: SchemaDocumentationProvider by providerAttr

  companion object : EntityType<SchemaDocumentationProviderEntity>(SchemaDocumentationProviderEntity::class, ::SchemaDocumentationProviderEntity) {
    /**
     * Transient, so no serializer is given; every entity of this type must carry a provider.
     */
    val providerAttr: Required<SchemaDocumentationProvider> = requiredTransient("provider")
  }
}
