package elnovia.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import elnovia.Bindings
import elnovia.withoutElnovia
import elnovia.ElnoviaContext
import java.awt.GraphicsEnvironment

/**
 * Measures items drawn by the composable [renderer] under [constraints], once per item: each item
 * is composed off screen in a context holding [bindings], at the density of the default screen, and
 * its size in pixels is kept.
 */
class ComposableMeasureCache<T>(
  private val renderer: @Composable (ElnoviaContext, T) -> Unit,
  private val constraints: Constraints,
  private val bindings: Bindings,
) {
  private val sizes = HashMap<T, IntSize>()

  fun measureItem(item: T): IntSize = synchronized(sizes) {
    sizes.getOrPut(item) { measure(item) }
  }

  private fun measure(item: T): IntSize {
    var size = IntSize(constraints.minWidth, constraints.minHeight)
    val context = withoutElnovia(bindings) { this }
    val scene = ImageComposeScene(width = 1, height = 1, density = screenDensity()) {
      Layout(content = { renderer(context, item) }) { measurables, _ ->
        val placeables = measurables.map { it.measure(constraints) }
        size = IntSize(
          constraints.constrainWidth(placeables.maxOfOrNull { it.width } ?: 0),
          constraints.constrainHeight(placeables.maxOfOrNull { it.height } ?: 0),
        )
        layout(size.width, size.height) {
          placeables.forEach { it.place(0, 0) }
        }
      }
    }
    try {
      scene.render()
    }
    finally {
      scene.close()
    }
    return size
  }

  private fun screenDensity(): Density {
    if (GraphicsEnvironment.isHeadless()) return Density(1f)
    val transform = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform
    return Density(transform.scaleX.toFloat())
  }
}
