/*
 * Renders the breakpoints tab's content by calling breakpointsView on the given context with the
 * captured plugin scope and tab entity. The render options are ignored.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class BreakpointsViewBreakpointsTabClosure1x2x1x1(private val pluginScope: PluginScope, private val view: BreakpointsTabEntity) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext, options: RenderOptions) {
    ctx.breakpointsView(pluginScope, view)
  }
}
