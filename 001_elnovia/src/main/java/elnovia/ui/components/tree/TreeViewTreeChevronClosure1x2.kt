/*
 * Draws the right-pointing chevron icon and rotates it to 90 degrees while the node is expanded
 * and back to 0 when collapsed, using a 100 ms ease-out animation.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

internal class TreeViewTreeChevronClosure1x2(
  val isExpandedState: State<Boolean>
  ) : @Composable (BoxScope) -> (Unit) {
  
  /**
   * The box must be an ElnoviaContext; any other BoxScope makes the cast throw.
   */
  @Composable override operator fun invoke(
    box: BoxScope, 
  ) {
    (box as ElnoviaContext).boundary {
      val targetValue = if(isExpandedState.value) 90f else 0f
      // Each change of the expanded flag retargets the animation, so the icon turns from its
      // current angle, and the animated State itself goes to Icon.
      val rotationAngle = animateFloatAsState(
        targetValue = targetValue, animationSpec = tween(100, easing = EaseOutExpo)
      )
  
      Icon(ThemeKeys.chevronRightIcon, rotation = rotationAngle)
    }
  }
}
