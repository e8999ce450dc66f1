package fleet.aiCompletion.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

/**
 * Database entity holding one AiCompletionProvider in a required, transient, indexed attribute.
 * The provider property reads that attribute, and aiCompletion creates these entities through the
 * companion type.
 */
data class AiCompletionProviderEntity(override val eid: Int) : Entity {
  val provider: AiCompletionProvider by providerAttr

  companion object : EntityType<AiCompletionProviderEntity>(AiCompletionProviderEntity::class, ::AiCompletionProviderEntity) {

    val providerAttr = requiredTransient<AiCompletionProvider>("provider", Indexing.INDEXED)
  }
}
