/*
 * Renders the fixed label "17 ms (~1 frame)" as text styled with the theme's default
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
 * The border uses Thickness.regular over a background painted first, so its outline sits on top of
 * the fill; both colors come from theme lookups.
 */
internal val ContextMenusContextMenuTestExamplesClosure1x1x1x1x5: @Composable ElnoviaContext.() -> Unit =
  {
    UiText(
      "17 ms (~1 frame)",
      modifier = Modifier.background(theme[ThemeKeys.secondaryButtonBackgroundDefault])
        .border(Thickness.regular, theme[ThemeKeys.secondaryButtonBorderDefault]),
    )
  }
