package fleet.language.go

import fleet.common.debug.DebugBreakpointEntity
import fleet.frontend.debug.breakpointRenderer
import fleet.go.common.GO_RUNTIME_KIND
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.first
import fleet.kernel.shared
import fleet.protocol.debug.DLV_ERROR_BREAKPOINT_TYPE
import fleet.protocol.debug.createDlvErrorBreakpoint
import fleet.toolchain.common.api.each

fun ContributionScope.goDebugger() {
  breakpointRenderer(DLV_ERROR_BREAKPOINT_TYPE) { GoExceptionBreakpointRenderer() }

  worker {
    createDlvBreakpoint()
  }
}

/**
 * Suspends until a Go runtime toolchain appears, then ensures the dlv error breakpoint exists.
 */
private suspend fun createDlvBreakpoint() {
  // wait until a Go runtime toolchain is available
  each(GO_RUNTIME_KIND).first()
  // The error breakpoint is created only when none exists yet, so a restarted worker does not add a
  // duplicate.
  if (DebugBreakpointEntity.all().none { it.debugBreakpoint.breakpointType == DLV_ERROR_BREAKPOINT_TYPE }) {
    change {
      shared {
        DebugBreakpointEntity(createDlvErrorBreakpoint())
      }
    }
  }
}
