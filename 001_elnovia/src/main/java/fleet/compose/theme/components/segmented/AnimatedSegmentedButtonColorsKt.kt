/*
 * Wraps existing segmented button colors so that every color change animates instead of jumping,
 * and supplies a fully transparent color picked from the current theme kind. One overload applies
 * a single animation spec to all four color roles, the other takes a separate spec for each.
 */
package fleet.compose.theme.components.segmented

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind

/**
 * Container, content, icon and border all share animationSpec here.
 */
fun SegmentedButtonColors.toAnimatedButtonColors(
  animationSpec: AnimationSpec<Color>,
): SegmentedButtonColors = DefaultAnimatedSegmentedButtonColors(this, animationSpec)

fun SegmentedButtonColors.toAnimatedButtonColors(
  containerAnimationSpec: AnimationSpec<Color>,
  contentAnimationSpec: AnimationSpec<Color>,
  iconAnimationSpec: AnimationSpec<Color>,
  borderAnimationSpec: AnimationSpec<Color>,
): SegmentedButtonColors = DefaultAnimatedSegmentedButtonColors(this, containerAnimationSpec, contentAnimationSpec, iconAnimationSpec, borderAnimationSpec)

// Fully transparent variant of the theme's base color, so animations fade without a hue shift
@Composable
internal fun getTransparent(): Color = getTheme().get(ThemeKeys.themeKind)
  .let {
    // The when is used as a value and so must cover every ThemeKind; for example Dark yields black
    // with alpha 0.
    when (it) {
      ThemeKind.Light -> Color.White.copy(alpha = 0.0f)
      ThemeKind.Dark -> Color.Black.copy(alpha = 0.0f)
    }
  }
