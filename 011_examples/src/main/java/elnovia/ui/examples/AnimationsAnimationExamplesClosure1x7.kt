package elnovia.ui.examples

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.read
import elnovia.state

/**
 * Basic Animation As State: one flag, flipped by the button (the same handler as the easing example), drives a size
 * and a color through animateDpAsState and animateColorAsState, so the box grows and changes color smoothly.
 */
internal object AnimationsAnimationExamplesClosure1x7 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      val expanded = state { false }
      val size = animateDpAsState(if (read(expanded)) 120.dp else 40.dp)
      val color = animateColorAsState(if (read(expanded)) Color(0xFF2E7D32) else Color(0xFF1565C0))
      Column {
        Button(
          text = if (read(expanded)) "Shrink" else "Grow",
          onClick = AnimationsAnimationExamplesClosure1x5x1x1(expanded),
        )
        Spacer(Modifier.height(16.dp))
        Box(Modifier.size(size.value).background(color.value))
      }
    }
  }
}
