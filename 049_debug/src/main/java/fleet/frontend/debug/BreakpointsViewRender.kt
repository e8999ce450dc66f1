package fleet.frontend.debug

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import elnovia.ElnoviaContext
import elnovia.memo
import fleet.kernel.plugins.PluginScope

/**
 * The content of the breakpoints tab [view]: every breakpoint, grouped by type under a header with a
 * tree per group, then the exception breakpoints.
 */
@Composable
internal fun ElnoviaContext.breakpointsView(pluginScope: PluginScope, view: BreakpointsTabEntity) {
  val allBreakpointsEntities = memo(BreakpointsViewBreakpointsViewAllBreakpointsEntitiesClosure)
  val defaultFocusRequester = remember { FocusRequester() }
  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
    BreakpointsViewBreakpointsViewClosure1x1(allBreakpointsEntities.toList(), view, defaultFocusRequester, pluginScope).invoke(this)
  }
}
