/*
 * Outer click handler: prints a log line, then stores Color.random() in the captured background
 * state, so composables reading it recompose.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x5x1x1(private val backgroundColor: MutableState<Color>) : Function0<Unit> {
  override operator fun invoke() {
    println("Outer click")
    backgroundColor.value = Color.random()
  }
}
