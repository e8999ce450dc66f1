package elnovia.ui.core.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * Animates once from [initialValue] to [targetValue] for each [key]; a recomposition with the same
 * key does not restart it. [finishedListener] gets the target value when the animation ends.
 */
@Composable
fun <T, V : AnimationVector> animateValueOnce(
  key: Any?,
  initialValue: T,
  targetValue: T,
  typeConverter: TwoWayConverter<T, V>,
  animationSpec: AnimationSpec<T>,
  finishedListener: ((T) -> Unit)? = null,
): State<T> {
  val animatable = remember(key) { Animatable(initialValue, typeConverter) }
  LaunchedEffect(key) {
    animatable.animateTo(targetValue, animationSpec)
    finishedListener?.invoke(targetValue)
  }
  return animatable.asState()
}
