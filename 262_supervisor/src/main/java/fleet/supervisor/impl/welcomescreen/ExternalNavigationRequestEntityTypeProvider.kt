/*
 * Supplies rhizomedb's EntityTypeProvider with a one-element list holding the
 * ExternalNavigationRequest entity type.
 */
package fleet.supervisor.impl.welcomescreen

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object ExternalNavigationRequestEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ExternalNavigationRequest)
}
