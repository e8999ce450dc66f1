/*
 * Renders the fixed label "250 ms" as text styled with the theme's default secondary-button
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
 * The modifier chain runs background first and border second; swapping them would paint the fill
 * over the outline instead of under it.
 */
internal val ContextMenusContextMenuTestExamplesClosure1x1x1x1x2: @Composable ElnoviaContext.() -> Unit =
  {
    UiText(
      "250 ms",
      modifier = Modifier.background(theme[ThemeKeys.secondaryButtonBackgroundDefault])
        .border(Thickness.regular, theme[ThemeKeys.secondaryButtonBorderDefault]),
    )
  }
