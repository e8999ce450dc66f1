/*
 * Declares a database entity that records which completion provider is selected. The reference is
 * optional, so selectedProvider is null when no provider has been chosen.
 */
package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.aiCompletion.frontend.AiCompletionProviderEntity

data class AiCompletionSettingsEntity(override val eid: EID) : Entity {
  val selectedProvider: AiCompletionProviderEntity? by selectedProviderAttr

  companion object : EntityType<AiCompletionSettingsEntity>(AiCompletionSettingsEntity::class, ::AiCompletionSettingsEntity) {
    val selectedProviderAttr = optionalRef<AiCompletionProviderEntity>("selectedProvider")
  }
}
