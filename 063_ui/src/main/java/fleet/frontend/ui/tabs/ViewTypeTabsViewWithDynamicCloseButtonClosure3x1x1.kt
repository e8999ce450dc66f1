/*
 * Supplies the ContentTransform for an animation keyed on a wrapped optional icon. Entering
 * content fades in while growing from the start edge, and leaving content fades out while
 * shrinking toward it. Every part uses the same withDynamicCloseButtonAnimationSpec.
 */
package fleet.frontend.ui.tabs

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.with
import androidx.compose.ui.Alignment
import elnovia.ElnoviaContext

// The close icon fades and expands from / shrinks towards the start edge.
internal object ViewTypeTabsViewWithDynamicCloseButtonClosure3x1x1 : Function1<AnimatedContentTransitionScope<Wrapper<(@Composable (ElnoviaContext) -> Unit)?>>, ContentTransform> {
    override fun invoke(scope: AnimatedContentTransitionScope<Wrapper<(@Composable (ElnoviaContext) -> Unit)?>>): ContentTransform {
        // With clip = false, the icon is not clipped to its bounds while they grow or shrink.
        val enter = fadeIn(
            animationSpec = withDynamicCloseButtonAnimationSpec()
        ) + expandHorizontally(
            animationSpec = withDynamicCloseButtonAnimationSpec(),
            expandFrom = Alignment.Start,
            clip = false
        )
        val exit = fadeOut(
            animationSpec = withDynamicCloseButtonAnimationSpec()
        ) + shrinkHorizontally(
            animationSpec = withDynamicCloseButtonAnimationSpec(),
            shrinkTowards = Alignment.Start,
            clip = false
        )
        // `with` pairs enter and exit, and `using null` sets no size transform, so width changes
        // come only from the expand and shrink parts.
        return scope.run { (enter with exit) using null }
    }
}
