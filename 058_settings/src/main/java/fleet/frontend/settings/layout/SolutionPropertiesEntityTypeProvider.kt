/*
 * Supplies rhizomedb with one entity type, SolutionPropertySettingEntity, by returning it from
 * getEntityTypes.
 */
package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SolutionPropertiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(SolutionPropertySettingEntity)
}
