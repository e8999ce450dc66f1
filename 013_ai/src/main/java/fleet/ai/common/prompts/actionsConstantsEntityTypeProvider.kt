/*
 * Supplies ModelHolderEntity to rhizomedb as the only entity type from this provider.
 */
package fleet.ai.common.prompts

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object actionsConstantsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ModelHolderEntity,
  )
}
