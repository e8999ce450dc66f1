/*
 * Registers TbeMachineConfigProviderEntity with rhizomedb as the single entity type this provider
 * supplies.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TbeMachineConfigEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(TbeMachineConfigProviderEntity)
  }
}
