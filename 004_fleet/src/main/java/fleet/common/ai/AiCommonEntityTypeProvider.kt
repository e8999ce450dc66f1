/*
 * Supplies the rhizomedb entity types for the AI common code, currently just AiInfoProviderEntity.
 */
package fleet.common.ai

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiCommonEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      AiInfoProviderEntity,
    )
}
