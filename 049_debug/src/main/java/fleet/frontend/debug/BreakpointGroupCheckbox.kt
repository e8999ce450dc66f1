package fleet.frontend.debug

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import fleet.common.debug.DebugBreakpointEntity
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.frontend.LocalPluginScope

/**
 * The checkbox of a breakpoint group header: checked when every breakpoint of the group is enabled;
 * a click enables or disables them all.
 */
@Composable
internal fun ElnoviaContext.BreakpointGroupCheckbox(debugBreakpointEntities: List<DebugBreakpointEntity>) {
  val pluginScope = LocalPluginScope.current
  Checkbox(
    checked = debugBreakpointEntities.all { it.debugBreakpoint.enabled },
    onCheckedChange = { checked -> setBreakpointsEnabled(pluginScope, debugBreakpointEntities, checked) },
  )
}
