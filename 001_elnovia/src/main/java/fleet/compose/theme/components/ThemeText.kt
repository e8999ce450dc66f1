package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/** A line of text in the theme's primary text colour and default style; the same as [UiText] of [text]. */
@Composable
fun Text(text: String, modifier: Modifier = Modifier) {
  UiText(text, modifier = modifier)
}

/** [text] in the theme's primary text colour and default style, its spans drawn over [style]. */
@Composable
fun Text(text: AnnotatedString, style: SpanStyle, modifier: Modifier = Modifier) {
  UiText(buildAnnotatedString { withStyle(style) { append(text) } }, modifier = modifier)
}
