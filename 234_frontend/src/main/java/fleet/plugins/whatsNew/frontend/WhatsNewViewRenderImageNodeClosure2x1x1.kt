/*
 * Draws a 32dp icon inside the caller's BoxScope, and the showSpinner flag given at construction
 * picks which one. Both branches tint the icon with the theme's primary text colour under the
 * "icon" key.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

/**
 * Placeholder shown instead of an image: a spinner while loading, otherwise an image icon with a tooltip.
 */
internal class WhatsNewViewRenderImageNodeClosure2x1x1(
  private val showSpinner: Boolean,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    with(box) {
      val size = DpSize(32.dp, 32.dp)

      if (showSpinner) {
        // Spinner passes a rotation to its content, and applying it to the sync icon is what makes
        // that icon turn.
        Spinner { rotation ->
          Icon(
            icon = ThemeKeys.sync,
            size = size,
            tint = mapOf("icon" to theme.get(ThemeKeys.textPrimary)),
            rotation = rotation,
          )
        }
      }
      else {
        // The tooltip wraps only the fallback icon, so it never shows while the spinner does.
        withTooltip(tooltipText = "Couldn't load the image") {
          Icon(
            icon = IconKeys.FileTypes.image,
            size = size,
            tint = mapOf("icon" to theme.get(ThemeKeys.textPrimary)),
          )
        }
      }
    }
  }
}
