/*
 * Builds the transition for content keyed by a Boolean. Entering content fades in while widening
 * from 8dp, and leaving content fades out while narrowing to 8dp. All four parts use
 * withDynamicCloseButtonAnimationSpec.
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

/**
 * Determines the close button enter/exit animation.
 */
internal class ViewTypeTabsViewWithDynamicCloseButtonClosure2x2(
  private val density: Density,
) : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
  override fun invoke(animatedContentScope: AnimatedContentTransitionScope<Boolean>): ContentTransform {
    // Passing null to using turns off the separate size transform, so the width change comes only
    // from the content's expand and shrink.
    return animatedContentScope.run {
      // The button expands from and shrinks to an 8dp wide slot.
      fadeIn(animationSpec = withDynamicCloseButtonAnimationSpec()) +
        expandHorizontally(
          animationSpec = withDynamicCloseButtonAnimationSpec(),
          initialWidth = {
            density.run {
              // The width lambdas take pixels, so density converts the 8dp; at density 2.0 this
              // gives 16px.
              8.dp.roundToPx()
            }
          },
        ) with
        fadeOut(animationSpec = withDynamicCloseButtonAnimationSpec()) +
        shrinkHorizontally(
          animationSpec = withDynamicCloseButtonAnimationSpec(),
          targetWidth = {
            density.run {
              8.dp.roundToPx()
            }
          },
        ) using null
    }
  }
}
