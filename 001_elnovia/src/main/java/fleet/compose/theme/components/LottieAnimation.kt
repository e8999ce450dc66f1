package fleet.compose.theme.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import org.jetbrains.skia.Rect
import org.jetbrains.skia.skottie.Animation

/**
 * Plays the Lottie animation whose JSON text is [content] over the place [modifier] gives it: once
 * when [isAnimateOnce], else over and over. Text that is empty or no animation draws nothing.
 */
@Composable
fun LottieAnimation(content: String, modifier: Modifier = Modifier, isAnimateOnce: Boolean = true) {
  val animation = remember(content) {
    if (content.isEmpty()) null else runCatching { Animation.makeFromString(content) }.getOrNull()
  }
  if (animation == null) {
    Spacer(modifier)
    return
  }
  val progress = remember(animation) { Animatable(0f) }
  LaunchedEffect(animation, isAnimateOnce) {
    val millis = (animation.duration * 1000).toInt().coerceAtLeast(1)
    do {
      progress.snapTo(0f)
      progress.animateTo(1f, tween(millis, easing = LinearEasing))
    } while (!isAnimateOnce)
  }
  Canvas(modifier) {
    animation.seek(progress.value)
    drawIntoCanvas { animation.render(it.nativeCanvas, Rect.makeWH(size.width, size.height)) }
  }
}
