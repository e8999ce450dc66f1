/*
 * Supplies rhizomedb with the debug entity types through one provider object, building a new list
 * of thirteen types on each call.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DebugEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    // This provider does not report any debug entity type that is left out of this list, so new
    // ones must be added here.
    return listOf(
      DebugSessionEntity,
      DebugSuspensionEntity,
      DebugStackEntity,
      DebugStackFrameEntity,
      DebugWatchEntity,
      BoundDebugWatchEntity,
      DebugVariableEntity,
      DebugVariableEntityFetchAction,
      DebugVariableEntityAction,
      DebugVariableUpdateEntity,
      DebugBreakpointEntity,
      DebugBreakpointAnchorEntity,
      SupportedDebuggers,
    )
  }
}
