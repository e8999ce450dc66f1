/*
 * Returns IntellijPluginState as this provider's single entity type, kept apart from the stats
 * entity types.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object IntellijPluginStateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(IntellijPluginState)
  }
}
