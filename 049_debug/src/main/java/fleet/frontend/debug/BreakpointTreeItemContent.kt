package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import fleet.common.debug.DebugBreakpointEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.getTheme
import fleet.frontend.LocalPluginScope

/**
 * One breakpoint row of the breakpoints view: the checkbox that enables it, its icon, its title and
 * tail text, and the settings button when its renderer has settings for it.
 */
@Composable
internal fun RowScope.BreakpointTreeItemContent(breakpointEntity: DebugBreakpointEntity, colors: ItemCellColors) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  val pluginScope = LocalPluginScope.current
  val breakpoint = breakpointEntity.debugBreakpoint.unwrap() ?: return
  val renderer = breakpoint.breakpointType.renderer ?: return
  context.Checkbox(
    checked = breakpointEntity.debugBreakpoint.enabled,
    onCheckedChange = BreakpointsViewBreakpointTreeItemContentClosure2x2(pluginScope, breakpointEntity),
  )
  Spacer(Modifier.width(4.dp))
  renderer.getIcon(breakpoint, breakpointEntity.registered)?.let { icon ->
    context.Icon(icon, palette = colors.palette)
    Spacer(Modifier.width(4.dp))
  }
  val textColor = renderer.getTitleColor(breakpoint)?.let { getTheme()[it] } ?: colors.text
  BreakpointsViewBreakpointTreeItemContentClosure1x1(renderer.getTitle(breakpoint), textColor, renderer, breakpoint, colors).invoke(this)
  renderer.settingsView(breakpointEntity)?.let { settings ->
    Spacer(Modifier.width(4.dp))
    BreakpointsViewBreakpointTreeItemContentClosure2x1x1 { row -> settings(row) }.invoke(context)
  }
}
