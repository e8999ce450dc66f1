/*
 * Registers a "Rainbow List" example: a vertically scrolling list in a clipped box capped at 500
 * dp high. The y position held in scrollState is animated linearly over 1000 ms, and the list
 * scrolls with a state built from both values. A second clipped box is laid over the list at the
 * same size, and a one-time launched effect is given the plain scrollState.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.launchOnce
import elnovia.state
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

internal object RainbowListRainbowListClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Rainbow List") {
      Box(modifier = Modifier.heightIn(max = 500.dp).fillMaxSize(), clipToBounds = true) {
        val scrollState = state(RainbowListRainbowListScrollStateClosure1x1x1x1)
        // When the y position in scrollState changes, this Dp value moves toward it at a constant
        // rate over 1000 ms. For example, a jump from 0 to 300 dp reads 150 dp at the 500 ms mark.
        val scrollProgressState = animateDpAsState(targetValue = read(scrollState).position.y, animationSpec = tween(durationMillis = 1000, easing = LinearEasing))
        // Scroll state handed to the list, built from scrollState and its animated progress
        val animatedScrollState = state(
          RainbowListRainbowListAnimatedScrollStateClosure1x1x1x1(scrollState, scrollProgressState),
          RainbowListRainbowListAnimatedScrollStateClosure1x1x1x2(scrollState)
        )

        scroll(direction = ScrollDirection.VERTICAL, state = animatedScrollState, content = RainbowListRainbowListClosure1x1x1x1)

        // This box is declared after the list, so it is drawn on top of it. matchParentSize sizes
        // it to the outer box without changing how that box is measured.
        Box(modifier = Modifier.matchParentSize(), clipToBounds = true, content = RainbowListRainbowListClosure1x1x1x2)
        // This gets scrollState, not animatedScrollState. Any position written there becomes the
        // target that scrollProgressState animates toward.
        launchOnce(RainbowListRainbowListClosure1x1x1x3(scrollState))
      }
    }
  }
}
