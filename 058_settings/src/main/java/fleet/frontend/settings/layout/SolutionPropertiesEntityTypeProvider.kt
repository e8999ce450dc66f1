package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SolutionPropertiesEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType>
    get() = listOf(SolutionPropertySettingEntity)
}
