/*
 * Reports a performance checkpoint after the first rendered frame, and does nothing unless tracing
 * is in performance test mode.
 */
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
fun ElnoviaContext.LaunchedOnFirstFrameFinished(c: Checkpoint) {
  if (!TracingConfigProperties.performanceTestMode) return
  val clientService = current(localPluginScope)
  LaunchedOnFirstFrameFinished {
    c.reached(clientService.coroutineContext[DockExit])
  }
}

fun ElnoviaContext.LaunchedOnFirstFrameFinished(body: () -> Unit) {
  val framesFlow = current(localPluginScope).coroutineContext[RenderLoop]?.framesFlow
  // Keyed on Unit, the effect launches once while this call stays in composition; with no render
  // loop the flow is null, so body runs at once.
  LaunchedEffect(Unit) {
    // waits for the first frame only when a render loop is present
    framesFlow?.first()
    body()
  }
}
