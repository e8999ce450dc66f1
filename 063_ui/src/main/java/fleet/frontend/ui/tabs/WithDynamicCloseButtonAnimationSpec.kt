package fleet.frontend.ui.tabs

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

/**
 * Timing shared by the animations of the dynamic close button: each run waits 50 ms, then takes
 * 100 ms linearly, so margin, fade and slide stay in step.
 */
internal fun <T> withDynamicCloseButtonAnimationSpec(): TweenSpec<T> =
  tween(durationMillis = 100, delayMillis = 50, easing = LinearEasing)
