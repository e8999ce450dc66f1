/*
 * Draws the FPS overlay. Inside a boundary, a centered Box holds a black tinted, bordered box with
 * text showing the average FPS from LocalRenderPerfMetrics, rounded to an integer. The value is
 * kept in a state holder that UiText reads. A coroutine started with launchOnce rewrites that
 * state every 500 ms.
 */
package elnovia.ui.examples

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.launchOnce
import fleet.compose.theme.theme
import kotlinx.coroutines.delay
import elnovia.ElnoviaContext
import elnovia.impl.Runtime.closure
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.state
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.core.boundary
import elnovia.ui.loop.LocalRenderPerfMetrics
import kotlin.math.roundToInt

/**
 * Content of the FPS overlay box. Shows the render loop's average FPS
 * (of the first window) as large white text on a black box and refreshes
 * the value every 500 ms.
 */
internal object ColorSparksWithFpsOverlayClosure1x1 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    enterScope(boxScope, 329)
    boxScope.boundary(closure(arrayOf<Any?>()) {
      Box(contentAlignment = Alignment.Center, content = closure(arrayOf<Any?>()) {
        enterScope(this, 328)
        boxWithTintAndBorder(Color.Black, closure(arrayOf<Any?>()) {
          val renderPerformanceMetrics: RenderPerfMetrics = LocalRenderPerfMetrics.current
          enterScope(this, 325)
          // The first value starts from the first entry of the per-window FPS map, rounded by
          // roundToInt, so 59.6 becomes 60. Kotlin's first() throws if the map is empty.
          val fpsState = state {
            renderPerformanceMetrics.averageFpsPerWindow().values.first().roundToInt()
          }
          exitScope(this)
          enterScope(this, 326)
          UiText(
            read(fpsState).toString(),
            Color.White,
            spec = theme[TextStyleKeys.default].run {
              // Only the font size changes, to 50 sp. The other settings of the theme's default
              // style are kept.
              copy(fontSpec = fontSpec.copy(size = 50.sp))
            },
            modifier = Modifier.padding(24.dp)
          )
          exitScope(this)
          enterScope(this, 327)
          launchOnce {
            // The loop ends only through an exception or coroutine cancellation. delay(500) sets
            // how often the text refreshes.
            while (true) {
              fpsState.update {
                renderPerformanceMetrics.averageFpsPerWindow().values.first().roundToInt()
              }
              delay(500)
            }
          }
          exitScope(this)
        })
        exitScope(this)
      })
    })
    val r0 = Unit
    exitScope(boxScope)
  }
}
