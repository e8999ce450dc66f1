/*
 * Builds four drop shadows for an ElnoviaContext. Each takes its color from a theme key and
 * converts its dp offset and blur to pixels with the current density, so they must be read inside
 * composition.
 */
package fleet.compose.theme.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.unit.dp

import fleet.compose.theme.density
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

object ShadowSize {
    /**
     * A zero offset with a 1dp blur gives an even halo on every side rather than a drop shadow.
     */
    val ElnoviaContext.border: Shadow
        @Composable get() {
            val density = density
            return Shadow(
                color = theme[ThemeKeys.shadowBorder],
                offset = Offset.Zero,
                blurRadius = with(density) { 1.dp.toPx() })
        }

    /**
     * Offsets are vertical only, with x = 0. At density 2 this gives y = 4px and a blur of 16px,
     * while medium and large grow to 4/12dp and 8/24dp.
     */
    val ElnoviaContext.small: Shadow
        @Composable get() {
            val density = density
            return Shadow(
                color = theme[ThemeKeys.smallShadow],
                offset = Offset(x = 0f, y = with(density) { 2.dp.toPx() }),
                blurRadius = with(density) { 8.dp.toPx() })
        }
    val ElnoviaContext.medium: Shadow
        @Composable get() {
            val density = density
            return Shadow(
                color = theme[ThemeKeys.mediumShadow],
                offset = Offset(x = 0f, y = with(density) { 4.dp.toPx() }),
                blurRadius = with(density) { 12.dp.toPx() })
        }
    val ElnoviaContext.large: Shadow
        @Composable get() {
            val density = density

            return Shadow(
                color = theme[ThemeKeys.largeShadow],
                offset = Offset(x = 0f, y = with(density) { 8.dp.toPx() }),
                blurRadius = with(density) { 24.dp.toPx() })
        }
}
