/*
 * Lists PromptOpeningProjectEntity as the single entity type this provider returns.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PromptOpeningProjectEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(PromptOpeningProjectEntity)
}
