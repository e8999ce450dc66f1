/*
 * Gives the enter and exit transform used when the wrapped icon renderer changes. The incoming
 * content fades in and grows from the start edge, and the outgoing content fades out and shrinks
 * toward it. All four animations share withDynamicCloseButtonAnimationSpec, and clip = false lets
 * content draw past its bounds while the width changes.
 */
package fleet.frontend.ui.tabs

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.with
import androidx.compose.ui.Alignment

import elnovia.ElnoviaContext

internal object ViewTypeTabsViewWithDynamicCloseButtonClosure2x1x1 :
  (AnimatedContentTransitionScope<Wrapper<(ElnoviaContext.() -> Unit)?>>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Wrapper<(ElnoviaContext.() -> Unit)?>>): ContentTransform {
      // Passing null to using turns off the container's own size transform, so only the expand and
      // shrink animations change the width.
      return scope.run {
        ((fadeIn(withDynamicCloseButtonAnimationSpec()) +
          expandHorizontally(withDynamicCloseButtonAnimationSpec(), Alignment.Start, clip = false)) with
          (fadeOut(withDynamicCloseButtonAnimationSpec()) +
           shrinkHorizontally(withDynamicCloseButtonAnimationSpec(), Alignment.Start, clip = false))) using null
      }
    }
  }
