package fleet.frontend.debug

import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewTypeId
import fleet.protocol.debug.LINE_BREAKPOINT_TYPE
import kotlinx.serialization.builtins.serializer

private val breakpointsViewTypeId: ViewTypeId<Unit> = ViewTypeId("breakpoints")

/**
 * The breakpoints tool: its view type, the gutter icon of exception breakpoints and the renderer of line
 * breakpoints.
 */
fun ContributionScope.breakpointsTab(pluginScope: PluginScope) {
  viewType(breakpointsViewTypeId, Unit.serializer()) {
    displayName = "Breakpoints"
    icon = IconKeys.Breakpoints.Breakpoint
    defaultPosition = ToolPosition.BottomPanel
    defaultLocation(BreakpointsViewBreakpointsTabClosure1x1)
    Open(BreakpointsViewBreakpointsTabClosure1x2(this, pluginScope))
  }
  gutterWidgetRenderer(ExceptionBreakpointGutterWidget::class, BreakpointsViewBreakpointsTabClosure2)
  breakpointRenderer(LINE_BREAKPOINT_TYPE, BreakpointsViewBreakpointsTabClosure3)
}
