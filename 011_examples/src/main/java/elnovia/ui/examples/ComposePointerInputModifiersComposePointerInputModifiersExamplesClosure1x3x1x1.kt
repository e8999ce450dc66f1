package elnovia.ui.examples

import androidx.compose.runtime.MutableState

/** Switch callback: stores the inverse of the new checked value in [shouldConsume]. */
internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3x1x1(
  val shouldConsume: MutableState<Boolean>
) : Function1<Boolean, Unit> {

  /**
   * Checked switch means events are not consumed; unchecked means the inner handler consumes
   * presses.
   */
  override fun invoke(it: Boolean) {
    shouldConsume.value = !it
  }
}
