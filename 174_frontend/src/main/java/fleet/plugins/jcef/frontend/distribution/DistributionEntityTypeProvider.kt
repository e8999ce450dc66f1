/*
 * Exposes JcefDistribution as the single entity type this provider registers with the database.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DistributionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(JcefDistribution)
}
