/*
 * Renders the fixed label "30 ms (~2 frames)" as text styled with the theme's default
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
 * The label's frame count follows from the text itself: 30 ms is close to two frames of about 16.7
 * ms each, matching the "17 ms (~1 frame)" label.
 */
internal val ContextMenusContextMenuTestExamplesClosure1x1x1x1x4: @Composable ElnoviaContext.() -> Unit =
  {
    UiText(
      "30 ms (~2 frames)",
      modifier = Modifier.background(theme[ThemeKeys.secondaryButtonBackgroundDefault])
        .border(Thickness.regular, theme[ThemeKeys.secondaryButtonBorderDefault]),
    )
  }
