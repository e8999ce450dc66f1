package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Click handler of the box; each click gives the shared color state a new random color.
 */
internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x6x1x1(private val color: MutableState<Color>) : Function0<Unit> {
  override operator fun invoke() {
    color.value = Color.random()
  }
}
