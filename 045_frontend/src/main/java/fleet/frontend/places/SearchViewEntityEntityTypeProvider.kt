package fleet.frontend.places

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers SearchViewEntity so that the entity store can find this type through the provider.
 */
object SearchViewEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(SearchViewEntity)
}
