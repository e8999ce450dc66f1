package fleet.mercury.frontend.logcat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

/**
 * Takes the height of the device selector as the size of the stop button, so that both sit at one height in the
 * toolbar.
 */
internal class LogcatViewNonEmptyLogcatViewClosure1x2x1(
  private val stopButtonSize: MutableState<Dp>,
) : (Dp) -> Unit {
  override fun invoke(height: Dp) {
    stopButtonSize.value = height
  }
}
