package fleet.compose.theme.components.button

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.ui.graphics.Color

/**
 * Wraps these [ButtonColors] into ones that animate color changes using [animationSpec].
 */
fun ButtonColors.toAnimatedButtonColors(
  animationSpec: AnimationSpec<Color>,
): ButtonColors = DefaultAnimatedButtonColors(
  baseButtonColors = this,
  animationSpec = animationSpec
)
