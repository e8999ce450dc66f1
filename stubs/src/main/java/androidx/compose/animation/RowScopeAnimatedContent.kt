// Stand-in for the AnimatedContent form called on a row scope that the IDE maker's Compose fork adds; it calls the served AnimatedContent.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.animation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** [AnimatedContent] laid out as a child of a Row. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <S> RowScope.AnimatedContent(
  targetState: S,
  modifier: Modifier = Modifier,
  transitionSpec: AnimatedContentTransitionScope<S>.() -> ContentTransform = {
    (fadeIn(animationSpec = androidx.compose.animation.core.tween(220, delayMillis = 90)) +
      scaleIn(initialScale = 0.92f, animationSpec = androidx.compose.animation.core.tween(220, delayMillis = 90)))
      .togetherWith(fadeOut(animationSpec = androidx.compose.animation.core.tween(90)))
  },
  contentAlignment: Alignment = Alignment.TopStart,
  label: String = "AnimatedContent",
  contentKey: (targetState: S) -> Any? = { it },
  content: @Composable AnimatedContentScope.(targetState: S) -> Unit,
) {
  androidx.compose.animation.AnimatedContent(targetState, modifier, transitionSpec, contentAlignment, label, contentKey, content)
}
