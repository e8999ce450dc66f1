/*
 * Applies MarkBreakpointRegistered from a plain change scope by running it through that scope's
 * shared variant.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.shared

internal class RegisterBreakpointChange(private val breakpointEntity: DebugBreakpointEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.shared(MarkBreakpointRegistered(breakpointEntity))
  }
}
