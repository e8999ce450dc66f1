/*
 * Composable that draws the text "Shell Initializing…" centred in a box within the given elnovia
 * context. The text uses the theme's dimmed colour.
 */
package fleet.marine.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

internal object MarineViewMarineViewClosure2x2x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(elnovia: ElnoviaContext) {
    elnovia.Box(
      contentAlignment = Alignment.Center,
    ) {
      UiText("Shell Initializing…", color = theme[ThemeKeys.textDimmed])
    }
  }
}
