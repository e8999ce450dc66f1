package elnovia.ui.examples

import elnovia.ui.core.OffshoreContext
import kotlinx.coroutines.delay
import elnovia.StateCell

/**
 * Turns the shared hue round the color wheel, a step every frame (16 ms), until the example is closed; each step
 * recolors the active boxes.
 */
internal class ColorSparksColorSparksClosure1x1x1(
  private val boxHueState: StateCell<Float>,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(context: OffshoreContext) {
    while (true) {
      delay(16)
      boxHueState.update { (it + 0.002f) % 1f }
    }
  }
}
