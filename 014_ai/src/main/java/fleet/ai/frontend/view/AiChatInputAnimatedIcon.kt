/*
 * Draws a three-dot typing indicator whose dots bounce up and down in turn. Three remembered
 * Animatables each get their own LaunchedEffect that loops the value forever, and the Row reads
 * each value as a vertical bias, so every animation frame recomposes and moves that dot.
 */
package fleet.ai.frontend.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEachIndexed
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import kotlinx.coroutines.delay
import elnovia.ElnoviaContext
import elnovia.scope

@Composable
internal fun ElnoviaContext.chatInputAnimatedIcon() {
  val color = theme[ThemeKeys.textSecondary]
  val dotsAnimatables =
      remember { listOf(Animatable(0f), Animatable(0f), Animatable(0f)) }

  dotsAnimatables.fastForEachIndexed { index, animatable ->
    LaunchedEffect(Unit) {
      // Stagger each dot's start so the dots bounce one after another.
      delay(index * 200L)
      // Each cycle starts at 0 (centre) and reaches 1 (bottom) at 200 ms, -1 (top) at 500 ms, 1 at
      // 800 ms, and the target 1 at 1000 ms. With the 200 ms stagger, the third dot starts its
      // first rise 400 ms after the first.
      animatable.animateTo(
          targetValue = 1f,
          animationSpec =
              infiniteRepeatable(
                  animation = keyframes {
                    durationMillis = 1000
                    1f at 200
                    -1f at 500
                    1f at 800
                  },
                  repeatMode = RepeatMode.Restart
              )
      )
    }
  }

  Row(
      modifier = Modifier.size(InputIconSize),
      horizontalArrangement = Arrangement.SpaceBetween
  ) {
    dotsAnimatables.fastForEachIndexed { index, animatable ->
      scope(index) {
        Box(
            modifier =
                Modifier.align(BiasAlignment.Vertical(animatable.value))
                    .size(DotSize)
                    .background(color = color, shape = CircleShape)
        )
      }
    }
  }
}

/**
 * Three 4 dp dots spread with SpaceBetween across 16 dp leave two gaps of (16 - 12) / 2 = 2 dp.
 */
private val DotSize = 4.dp
private val InputIconSize = 16.dp
