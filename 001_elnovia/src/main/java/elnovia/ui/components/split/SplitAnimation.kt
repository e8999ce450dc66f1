/*
 * Holds a split animation's duration and easing curve.
 */
package elnovia.ui.components.split

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.EaseInOutExpo

data class SplitAnimation(
  val duration: Int = 100,
  val easing: Easing = EaseInOutExpo,
)
