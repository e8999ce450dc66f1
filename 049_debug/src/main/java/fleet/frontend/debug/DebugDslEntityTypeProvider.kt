/*
 * Supplies rhizomedb, through EntityTypeProvider, with the four entity types for
 * attach-to-process, exception breakpoint factories and breakpoint rendering.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DebugDslEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      AttachToProcessActionEntity,
      AttachToProcessHandlerEntity,
      ExceptionBreakpointFactoryEntity,
      BreakpointRendererEntity
    )
}
