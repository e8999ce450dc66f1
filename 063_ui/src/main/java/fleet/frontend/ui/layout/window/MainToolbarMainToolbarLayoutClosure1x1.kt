/*
 * Fills a toolbar row with seven widgets in a fixed left-to-right order: menu and logo, panel
 * buttons, separator, tool, collaboration, stats and action latency. Each widget call sits in its
 * own enterScope/exitScope pair with a distinct consecutive id, so no two widgets share a scope.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object MainToolbarMainToolbarLayoutClosure1x1 : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // the row scope is itself the Elnovia context the widgets render into
    val context = scope as ElnoviaContext
    // The cast above throws ClassCastException if the row scope is not an ElnoviaContext, before
    // any widget renders.
    Runtime.enterScope(context, 1195)
    context.MenuAndLogo()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1196)
    context.PanelButtons()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1197)
    context.Separator()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1198)
    context.Tool()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1199)
    context.Collaboration()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1200)
    context.StatsWidget()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1201)
    context.ActionLatencyWidget()
    Runtime.exitScope(context)
  }
}
