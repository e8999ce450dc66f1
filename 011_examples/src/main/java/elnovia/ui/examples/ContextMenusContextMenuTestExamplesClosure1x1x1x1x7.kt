/*
 * Renders the fixed label "0 ms" as text styled with the theme's default secondary-button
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
 * Background is applied before border in the modifier chain, so the Thickness.regular outline is
 * painted over the themed fill rather than under it.
 */
internal val ContextMenusContextMenuTestExamplesClosure1x1x1x1x7: @Composable ElnoviaContext.() -> Unit =
  {
    UiText(
      "0 ms",
      modifier = Modifier.background(theme[ThemeKeys.secondaryButtonBackgroundDefault])
        .border(Thickness.regular, theme[ThemeKeys.secondaryButtonBorderDefault]),
    )
  }
