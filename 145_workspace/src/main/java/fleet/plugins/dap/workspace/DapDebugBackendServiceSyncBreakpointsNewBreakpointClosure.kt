package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.LineBreakpoint
import java.util.concurrent.atomic.AtomicReference
import org.eclipse.lsp4j.debug.Breakpoint

internal class DapDebugBackendServiceSyncBreakpointsNewBreakpointClosure(
  private val oldBreakpoint: AtomicReference<FleetBreakpoint?>,
  private val dapBreakpoint: Breakpoint,
) : (DebugBreakpointId, LineBreakpoint?) -> LineBreakpoint? {
  override fun invoke(id: DebugBreakpointId, breakpoint: LineBreakpoint?): LineBreakpoint? {
    // Records the breakpoint seen before this update, even when it is null or no replacement is
    // returned, so the caller can read what was replaced.
    oldBreakpoint.set(breakpoint)
    // DAP reports 1-based lines; the stored breakpoint uses 0-based ones
    return if (breakpoint != null && dapBreakpoint.isVerified && dapBreakpoint.line != null) {
      // Converts DAP's 1-based line to the stored 0-based one: a reported line 12 becomes 11.
      breakpoint.copy(line = dapBreakpoint.line.toInt() - 1)
    }
    // One the adapter has not verified (pending, or in a file its program lacks) stays as it is; a breakpoint removed
    // meanwhile stays removed.
    else
      breakpoint
  }
}
