/*
 * Builds the enter and exit animation for a close button that appears and disappears inside
 * AnimatedContent keyed on a Boolean. The captured density turns dp into pixels each time the
 * transition is built.
 */
package fleet.frontend.ui.tabs

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.with
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

internal class ViewTypeTabsViewWithDynamicCloseButtonClosure3x2(
  private val density: Density,
) : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
  /**
   * Entering fades in while widening from 8.dp. Exiting fades out while narrowing back to 8.dp. At
   * density 2, that floor is 16 px. Passing null to `using` means no size transform, so the
   * container's size is not animated separately.
   */
  override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform = with(scope) {
    // The button grows from / shrinks to a fixed 8.dp width while fading.
    (fadeIn(withDynamicCloseButtonAnimationSpec()) +
      expandHorizontally(withDynamicCloseButtonAnimationSpec(),
                         initialWidth = { with(density) { 8.dp.roundToPx() } })) with
      (fadeOut(withDynamicCloseButtonAnimationSpec()) +
        shrinkHorizontally(withDynamicCloseButtonAnimationSpec(), targetWidth = { with(density) { 8.dp.roundToPx() } })) using null
  }
}
