/*
 * Returns IntelliJBackendStatsEntity and IntellijXmxStatsEntity as this provider's two entity
 * types.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object IntelliJBackendStatsEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(IntelliJBackendStatsEntity, IntellijXmxStatsEntity)
  }
}
