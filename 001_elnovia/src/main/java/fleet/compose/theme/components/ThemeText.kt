package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A line of text in the theme's primary text colour and default style; the same as [UiText] of [text]. */
@Composable
fun Text(text: String, modifier: Modifier = Modifier) {
  UiText(text, modifier = modifier)
}
