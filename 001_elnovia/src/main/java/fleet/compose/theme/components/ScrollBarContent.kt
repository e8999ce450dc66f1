/*
 * Composable scroll bar content that sets the shared bar state to Moving and then back to Idle
 * after 750 ms. A run starts whenever the scroll position, mapped to a Dp length, changes. One
 * more run is launched when the options ask for first-render visibility.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import kotlinx.coroutines.delay
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class ScrollBarContent(
    private val length: (DpOffset) -> Dp,
    private val scrollState: StateCell<ScrollState>,
    private val scrolling: StateCell<ScrollBarState>,
    private val options: ScrollBarOptions,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    val position = length(context.read(scrollState).position)
    context.skipFirstRenderInvocation {
      // Keyed on position, so a new value cancels a pending delay and restarts it. For example,
      // scrolls 500 ms apart stay Moving until 750 ms after the last one.
      LaunchedEffect(position) {
        moveScrolling(scrolling)
      }
    }

    if (options.visibility.firstRender) {
      context.LaunchedEffect(Unit) {
        moveScrolling(scrolling)
      }
    }
  }

  // Keeps the bar in the moving state for a short while before it goes idle again.
  private suspend fun moveScrolling(scrolling: StateCell<ScrollBarState>) {
    scrolling.update { ScrollBarState.Moving }
    delay(750)
    scrolling.update { ScrollBarState.Idle }
  }
}
