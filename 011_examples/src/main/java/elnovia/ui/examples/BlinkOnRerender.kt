package elnovia.ui.examples

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/**
 * Shows [content] in a frame that flashes red each time this call is run again (rerendered), fading out over half a
 * second. The frame's strength is read while drawing only, so the fading itself never rerenders anything.
 */
@Composable
internal fun ColumnScope.blinkOnRerender(content: @Composable (ElnoviaContext) -> Unit) {
  val context = this as? ElnoviaContext ?: ElnoviaContext.Root
  val strength = remember { Animatable(0f) }
  // Counts the runs of this call; each new count starts a new flash.
  val renders = remember { intArrayOf(0) }
  renders[0]++
  LaunchedEffect(renders[0]) {
    strength.snapTo(1f)
    strength.animateTo(0f, tween(durationMillis = 500))
  }
  Box(Modifier.drawWithContent {
    drawContent()
    drawRect(Color.Red.copy(alpha = strength.value), style = Stroke(width = 2.dp.toPx()))
  }) {
    content(context)
  }
}
