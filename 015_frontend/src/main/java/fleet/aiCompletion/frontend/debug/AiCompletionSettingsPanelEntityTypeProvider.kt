/*
 * Supplies this package's two settings entity types to the database through the EntityTypeProvider
 * interface.
 */
package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiCompletionSettingsPanelEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    {
      return listOf(AiCompletionSettingsEntity, AiCompletionProviderSettingsEntity)
    }
}
