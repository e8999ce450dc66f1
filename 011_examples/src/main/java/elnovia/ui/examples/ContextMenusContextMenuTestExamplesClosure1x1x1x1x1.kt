/*
 * Renders the fixed label "133 ms (current)" as text styled with the theme's default
 * secondary-button background and border colors.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

/**
 * Background is applied before border, so the border outline is drawn on top of the filled area;
 * both colors come from theme lookups.
 */
internal val ContextMenusContextMenuTestExamplesClosure1x1x1x1x1: @Composable ElnoviaContext.() -> Unit =
  {
    UiText(
      "133 ms (current)",
      modifier = Modifier.background(theme[ThemeKeys.secondaryButtonBackgroundDefault])
        .border(Thickness.regular, theme[ThemeKeys.secondaryButtonBorderDefault]),
    )
  }
