/*
 * Returns true when at least one watch has no bound watch entity for the given active frame, and
 * false when there are no watches at all.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugWatchEntity
import elnovia.ElnoviaContext

internal class DebugVariablesViewVariablesViewNeedSyncWatchesClosure1x1(
  private val activeFrame: DebugStackFrameEntity,
) : (ElnoviaContext) -> Boolean {
  override fun invoke(memo: ElnoviaContext): Boolean =
    DebugWatchEntity.all().any { it.noBoundWatchEntity(activeFrame) }
}
