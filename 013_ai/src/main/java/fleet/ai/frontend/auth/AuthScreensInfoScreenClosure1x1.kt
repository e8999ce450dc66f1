/*
 * Draws the info screen's empty-state badge: a 40 by 40 dp AI icon on a circular backdrop. Both
 * are tinted from the same aiIconBackground theme color, which is read through the scope as a
 * ReadScope.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ReadScope

internal object AuthScreensInfoScreenClosure1x1 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    // Both the ElnoviaContext and ReadScope casts require the BoxScope to implement them; either
    // mismatch throws at runtime.
    with(scope as ElnoviaContext) {
      // The icon's palette entry uses that color at 0.6 alpha, while the circle behind it uses it
      // at 0.1. One theme color therefore gives a stronger glyph over a faint disc of the same
      // hue.
      Icon(
        IconKeys.Ai.emptyState,
        palette = mapOf("icon" to (scope as ReadScope).theme.get(AiThemeKeys.aiIconBackground).applyAlpha(0.6f)),
        size = DpSize(40.dp, 40.dp),
        modifier = Modifier.Companion
          .background((scope as ReadScope).theme.get(AiThemeKeys.aiIconBackground).applyAlpha(0.1f), CircleShape)
      )
    }
  }
}
