// Stand-in for Crossscale, which the IDE maker's Compose fork adds next to Crossfade: switching content by fading and scaling.
package androidx.compose.animation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Shows [content] for [targetState]; when the state changes, the old content fades and shrinks out
 * while the new one fades and grows in.
 */
@Composable
fun <T> Crossscale(
  targetState: T,
  modifier: Modifier = Modifier,
  animationSpec: FiniteAnimationSpec<Float> = tween(),
  label: String = "Crossscale",
  content: @Composable (T) -> Unit,
) {
  AnimatedContent(
    targetState = targetState,
    modifier = modifier,
    transitionSpec = {
      (fadeIn(animationSpec) + scaleIn(animationSpec)) togetherWith (fadeOut(animationSpec) + scaleOut(animationSpec))
    },
    label = label,
  ) { state -> content(state) }
}
