/*
 * Registers the two debug-related entity types, SharedProjectRootDebugCapabilities and
 * DebugSupportEntity, with the entity type provider mechanism.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DebugRunTaskEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    SharedProjectRootDebugCapabilities,
    DebugSupportEntity,
  )
}
