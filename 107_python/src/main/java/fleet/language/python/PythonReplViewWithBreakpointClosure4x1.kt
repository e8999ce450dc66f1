/*
 * Deletes a breakpoint entity inside a shared change.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.exists

import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.SharedChangeScope

internal class PythonReplViewWithBreakpointClosure4x1(private val breakpointEntity: DebugBreakpointEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    // The existence check makes the call a no-op when the breakpoint is already gone, for example
    // after an earlier change removed it.
    if (breakpointEntity.exists()) {
      shared.delete(breakpointEntity)
    }
  }
}
