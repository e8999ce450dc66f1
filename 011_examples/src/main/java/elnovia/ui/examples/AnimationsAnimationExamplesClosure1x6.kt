package elnovia.ui.examples

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.read
import elnovia.state

/**
 * Explore Easing Curves: a drop-down of the cubic easings of EasingInformation, and the chosen curve drawn in a
 * square with a dot that runs along it, over and over, left to right in two seconds.
 */
internal object AnimationsAnimationExamplesClosure1x6 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      // Only the cubic curves can be drawn from their control points.
      val cubicEasings = EasingInformation.mapNotNull { (name, easing) ->
        (easing as? CubicBezierEasing)?.let { name to it }
      }
      val easingState = state { cubicEasings.first() }
      val progress = rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 2000, easing = LinearEasing), RepeatMode.Restart),
      )
      Column {
        AnimationsAnimationExamplesClosure1x6x1x1(cubicEasings, easingState)(this@with)
        Spacer(Modifier.height(16.dp))
        Canvas(
          Modifier.padding(8.dp).size(200.dp),
          AnimationsAnimationExamplesClosure1x6x1x2x1(read(easingState).second, 6.dp, progress),
        )
      }
    }
  }
}
