/*
 * Adds default animation timing to segmented button colors and defines a theme-aware transparent
 * color. toDefaultAnimatedButtonColors passes four tween specs to toAnimatedButtonColors.
 * Container and icon use 0 ms, so they switch at once. Content and border change over 150 ms with
 * SegmentedButtonDefaults.animationEasing.
 */
@file:JvmName("SegmentedButtonDefaultsKt")

package fleet.compose.theme.components.segmented

import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind

import elnovia.ElnoviaContext

fun SegmentedButtonColors.toDefaultAnimatedButtonColors(): SegmentedButtonColors =
    toAnimatedButtonColors(
        containerAnimationSpec = tween(
            durationMillis = 0,
        ),
        contentAnimationSpec = tween(
            durationMillis = 150,
            easing = SegmentedButtonDefaults.animationEasing,
        ),
        iconAnimationSpec = tween(
            durationMillis = 0,
        ),
        borderAnimationSpec = tween(
            durationMillis = 150,
            easing = SegmentedButtonDefaults.animationEasing,
        ),
    )

// Fully transparent white on light themes, fully transparent black on dark ones
internal val ElnoviaContext.Transparent: Color
    /**
     * Reads the current theme, so this can only be called during composition.
     */
    @Composable get() =
        when (getTheme()[ThemeKeys.themeKind]) {
            ThemeKind.Light -> Color.White.copy(alpha = 0f)
            ThemeKind.Dark -> Color.Black.copy(alpha = 0f)
        }
