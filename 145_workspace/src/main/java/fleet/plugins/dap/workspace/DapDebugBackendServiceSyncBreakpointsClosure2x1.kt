/*
 * Captures a breakpoint and an optional line-breakpoint replacement, then, when invoked with a
 * change scope, passes both to a nested closure through shared.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.LineBreakpoint

internal class DapDebugBackendServiceSyncBreakpointsClosure2x1(
  private val breakpoint: FleetBreakpoint,
  private val newBreakpoint: LineBreakpoint?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // newBreakpoint may be null and is forwarded unchanged.
    changeScope.shared(DapDebugBackendServiceSyncBreakpointsClosure2x1x1(breakpoint, newBreakpoint))
  }
}
