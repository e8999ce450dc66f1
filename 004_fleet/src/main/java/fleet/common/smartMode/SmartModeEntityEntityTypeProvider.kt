/*
 * Exposes SharedSmartModeStateEntity as the one entity type this rhizomedb EntityTypeProvider
 * returns.
 */
package fleet.common.smartMode

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SmartModeEntityEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      SharedSmartModeStateEntity
    )
  }
}
