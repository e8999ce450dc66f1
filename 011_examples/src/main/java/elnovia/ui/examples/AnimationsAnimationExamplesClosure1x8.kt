package elnovia.ui.examples

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.read
import elnovia.state

/**
 * Complex Animation: one transition over a flag moves, resizes, rounds and recolors a box at once, each property with
 * its own spec (a spring for the move, tweens for the rest), so they arrive at different times.
 */
internal object AnimationsAnimationExamplesClosure1x8 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      val moved = state { false }
      val transition = updateTransition(read(moved), label = "Complex Animation")
      val offset = transition.animateDp(transitionSpec = { spring() }, label = "offset") { if (it) 200.dp else 0.dp }
      val size = transition.animateDp(transitionSpec = { tween(600) }, label = "size") { if (it) 80.dp else 40.dp }
      val corner = transition.animateDp(transitionSpec = { tween(900) }, label = "corner") { if (it) 40.dp else 4.dp }
      val color = transition.animateColor(transitionSpec = { tween(1200) }, label = "color") {
        if (it) Color(0xFFC62828) else Color(0xFF1565C0)
      }
      Column(Modifier.width(320.dp)) {
        Button(
          text = if (read(moved)) "Back" else "Go",
          onClick = AnimationsAnimationExamplesClosure1x5x1x1(moved),
        )
        Spacer(Modifier.height(16.dp))
        Box(
          Modifier.offset(x = offset.value)
            .size(size.value)
            .clip(RoundedCornerShape(corner.value))
            .background(color.value)
        )
      }
    }
  }
}
