/*
 * Change callback that ignores its shared change scope and only calls fetchChildren on the
 * captured stack frame entity.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.fetchChildren
import fleet.kernel.SharedChangeScope

internal class DebugThreadsViewSetActiveDebugFrameClosure2x1x1x1(
  private val debugStackEntity: DebugStackFrameEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(sharedChangeScope: SharedChangeScope) {
    debugStackEntity.fetchChildren()
  }
}
