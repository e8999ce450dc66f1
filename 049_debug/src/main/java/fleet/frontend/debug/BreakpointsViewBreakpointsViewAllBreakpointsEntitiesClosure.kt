/*
 * Returns every DebugBreakpointEntity as a set. The context argument is ignored, so the result
 * comes only from DebugBreakpointEntity.all().
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import elnovia.ElnoviaContext

@Suppress("UnstableCollections")
internal object BreakpointsViewBreakpointsViewAllBreakpointsEntitiesClosure : (ElnoviaContext) -> Set<DebugBreakpointEntity> {
  override fun invoke(context: ElnoviaContext): Set<DebugBreakpointEntity> {
    return DebugBreakpointEntity.all()
  }
}
