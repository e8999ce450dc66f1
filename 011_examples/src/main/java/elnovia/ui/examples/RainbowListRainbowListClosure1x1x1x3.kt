/*
 * Endlessly pushes the scroll cell's vertical position down by 1000.dp once per second, leaving
 * the horizontal position as it is.
 */
package elnovia.ui.examples

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.DpOffset
import kotlinx.coroutines.delay
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext
import elnovia.ui.core.ScrollState

internal class RainbowListRainbowListClosure1x1x1x3(
  val scrollState: StateCell<ScrollState>
) : suspend (OffshoreContext) -> Unit {

  override suspend fun invoke(context: OffshoreContext) {
    while (true) {
      scrollState.update {
        it.copy(position = DpOffset(it.position.x, it.position.y + 1000.dp))
      }
      // delay takes milliseconds and suspends, so the loop stops only when its coroutine is
      // cancelled.
      delay(1000)
    }
  }

}
