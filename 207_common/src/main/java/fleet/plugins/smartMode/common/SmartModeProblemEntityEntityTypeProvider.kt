/*
 * Supplies SmartModeProblemEntity as the single entity type this provider registers with the
 * database.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SmartModeProblemEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SmartModeProblemEntity)
}
