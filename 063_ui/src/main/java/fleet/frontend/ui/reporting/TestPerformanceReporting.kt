package fleet.frontend.ui.reporting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import fleet.dock.api.DockExit
import fleet.frontend.localPluginScope
import fleet.reporting.shared.config.TracingConfigProperties
import kotlinx.coroutines.flow.first
import elnovia.ElnoviaContext
import elnovia.ui.loop.RenderLoop

@Composable
internal fun ElnoviaContext.LaunchedOnFirstFrameFinished(c: Checkpoint) {
  // Outside performance test mode no effect is launched at all.
  if (!TracingConfigProperties.performanceTestMode) return
  val pluginScope = localPluginScope.current
  // The dock exit handle comes from the plugin scope's coroutine context and may be null.
  LaunchedOnFirstFrameFinished { c.reached(pluginScope.coroutineContext[DockExit]) }
}

/**
 *  Runs [body] once the render loop emits its first frame, or right away when there is no render loop
 */
@Composable
internal fun ElnoviaContext.LaunchedOnFirstFrameFinished(body: () -> Unit) {
  val renderLoop = localPluginScope.current.coroutineContext[RenderLoop]
  val framesFlow = renderLoop?.framesFlow
  // Keyed on Unit, so the body runs once per composition entry, not on recomposition.
  LaunchedEffect(Unit) {
    framesFlow?.first()
    body()
  }
}
