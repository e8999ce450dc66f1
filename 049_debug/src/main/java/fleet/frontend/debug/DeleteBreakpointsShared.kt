/*
 * Deletes the given breakpoints in a shared change and skips any entity that no longer exists.
 * Breakpoints flagged default are never deleted; they are only disabled.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists
import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.SharedChangeScope

internal class DeleteBreakpointsShared(
  private val breakpointEntities: List<DebugBreakpointEntity>,
) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope): Unit = with(changeScope) {
    breakpointEntities.filter { it.exists() }.forEach { breakpointEntity ->
      if (!breakpointEntity.debugBreakpoint.default) {
        delete(breakpointEntity)
      }
      else {
        // default breakpoints are only disabled, never deleted
        if (breakpointEntity.debugBreakpoint.enabled) {
          breakpointEntity.setEnabled(false)
        }
      }
    }
  }
}
