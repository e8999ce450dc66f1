/*
 * Builds a cached draw step that paints a rounded rectangle behind the content, filled top to
 * bottom with a three-stop gradient.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.graphics.css
import elnovia.impl.Runtime

internal object RecruitBannerFleetViewClosure : (CacheDrawScope) -> DrawResult {
  override fun invoke(drawCache: CacheDrawScope): DrawResult {
    val brush = Brush.verticalGradient(0.0f to Color.css("00FDFDB2"), 0.6f to Color.css("287EFEE5"), 1.0f to Color.css("FB3FFF"))
    return drawCache.onDrawBehind(Runtime.closure(arrayOf(brush)) {
      // The corner radius is 20% of the height, so a view 50 px tall gets 10 px corners.
      drawRoundRect(brush = brush, cornerRadius = CornerRadius(size.height * 0.2f))
    })
  }
}
