/*
 * Renders the fixed label "6 ms" as text styled with the theme's default secondary-button
 * background and border colors.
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
 * The closure takes no parameters and keeps no state, so each composition draws the same literal
 * text with colors resolved from the current theme.
 */
internal val ContextMenusContextMenuTestExamplesClosure1x1x1x1x6: @Composable ElnoviaContext.() -> Unit =
  {
    UiText(
      "6 ms",
      modifier = Modifier.background(theme[ThemeKeys.secondaryButtonBackgroundDefault])
        .border(Thickness.regular, theme[ThemeKeys.secondaryButtonBorderDefault]),
    )
  }
