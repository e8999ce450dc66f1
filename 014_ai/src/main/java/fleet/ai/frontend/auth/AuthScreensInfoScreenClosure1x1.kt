/*
 * Draws the AI empty-state icon, 40 by 40 dp, on a circular background inside the supplied
 * BoxScope.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.theme
import fleet.compose.theme.graphics.applyAlpha
import fleet.frontend.icons.IconKeys

/**
 * Empty state icon drawn on a translucent circular background.
 */
internal object AuthScreensInfoScreenClosure1x1 : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      // Both colors derive from the aiIconBackground theme key: 0.1 alpha for the circle fill and
      // 0.6 alpha for the icon's "icon" color entry, so the glyph is more opaque than its
      // backdrop.
      Icon(
        icon = IconKeys.Ai.emptyState,
        modifier = Modifier
          .background(color = theme[AiThemeKeys.aiIconBackground].applyAlpha(0.1f), shape = CircleShape),
        size = DpSize(40.dp, 40.dp),
        iconsColors = mapOf("icon" to theme[AiThemeKeys.aiIconBackground].applyAlpha(0.6f)),
      )
    }
  }
}
