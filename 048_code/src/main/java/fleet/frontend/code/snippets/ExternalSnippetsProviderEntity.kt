package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** Holds one registered external snippets provider; kept in memory only. */
internal data class ExternalSnippetsProviderEntity(override val eid: EID) : Entity {
  companion object : EntityType<ExternalSnippetsProviderEntity>(ExternalSnippetsProviderEntity::class, ::ExternalSnippetsProviderEntity) {
    val providerAttr: Required<ExternalSnippetsProvider> = requiredTransient("provider")
  }

  val provider: ExternalSnippetsProvider by providerAttr
}
