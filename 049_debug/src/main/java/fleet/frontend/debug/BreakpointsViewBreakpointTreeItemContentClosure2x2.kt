/*
 * Handles a breakpoint row's checkbox toggle by enabling or disabling that one breakpoint entity,
 * passed as a single-element list, to match the new checked state.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.plugins.PluginScope

internal class BreakpointsViewBreakpointTreeItemContentClosure2x2(private val pluginScope: PluginScope, private val breakpointEntity: DebugBreakpointEntity) : (Boolean) -> Unit {
  override fun invoke(isChecked: Boolean) {
    setBreakpointsEnabled(pluginScope, listOf(breakpointEntity), isChecked)
  }
}
