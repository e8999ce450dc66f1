/*
 * Draws the error-state icon inside a box: the empty-state error icon at 40×40 dp over a filled
 * circle. The object holds no state, so the same instance can be passed anywhere this composable
 * lambda type is expected.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

internal object AuthScreensAccessErrorScreenClosure1x1 : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(box: BoxScope) {
        with(box) {
            val icon = IconKeys.EmptyState.error
            // The icon and the circle both take their color from the theme's error background. The
            // icon uses 60% opacity and the circle 10%, so the icon stands out against a faint
            // disc of the same hue.
            Icon(
                iconKey = icon,
                colorOverrides = mapOf("icon" to theme[ThemeKeys.backgroundError].applyAlpha(0.6f)),
                size = DpSize(40.dp, 40.dp),
                modifier = Modifier.background(color = theme[ThemeKeys.backgroundError].applyAlpha(0.1f), shape = CircleShape),
            )
        }
    }
}
