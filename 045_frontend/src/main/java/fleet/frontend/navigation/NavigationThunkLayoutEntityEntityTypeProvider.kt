/*
 * Tells the entity type registry that NavigationContext is the single entity type this provider
 * supplies.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object NavigationThunkLayoutEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(NavigationContext)
}
