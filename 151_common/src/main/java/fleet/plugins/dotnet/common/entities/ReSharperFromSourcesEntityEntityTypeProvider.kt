package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object ReSharperFromSourcesEntityEntityTypeProvider : EntityTypeProvider{
  /**
   * Only types listed here are registered; a new entity type in this module must be added to this
   * list.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ReSharperFromSourcesEntity.Companion,
  )
}
