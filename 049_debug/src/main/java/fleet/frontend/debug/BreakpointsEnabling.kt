package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists
import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared

/** Enables or disables [breakpoints] (those still there), without waiting for the change. */
internal fun setBreakpointsEnabled(pluginScope: PluginScope, breakpoints: List<DebugBreakpointEntity>, enabled: Boolean) {
  pluginScope.changeAsync {
    shared {
      for (breakpoint in breakpoints) {
        if (!breakpoint.exists()) continue
        // null when the breakpoint is already in that state
        breakpoint.debugBreakpoint.setEnabled(enabled)?.let { breakpoint.debugBreakpoint = it }
      }
    }
  }
}
