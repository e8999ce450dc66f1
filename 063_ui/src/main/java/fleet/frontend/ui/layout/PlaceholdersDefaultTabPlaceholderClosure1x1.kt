/*
 * Composable column content for a tab placeholder: an icon, a left-aligned header title, a body
 * text and an optional button, separated by fixed spacers. The body is drawn in one of two ways,
 * depending on whether it carries annotations.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

internal class PlaceholdersDefaultTabPlaceholderClosure1x1(
  val iconKey: ThemeKey<String>,
  val title: String,
  val text: CharSequence,
  val onLinkClicked: HandlerScope.(link: LinkAnnotation) -> Unit,
  val button: (@Composable ElnoviaContext.() -> Unit)?,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope) {
    scope.Icon(iconKey, size = DpSize(24.dp, 24.dp))
    scope.Spacer(Modifier.height(20.dp))
    scope.UiText(
      text = title,
      styleKey = TextStyleKeys.header3,
      paragraphStyle = ElnoviaParagraphStyle.left,
    )
    scope.Spacer(Modifier.height(4.dp))
    // Annotated text keeps its spans in the default style, and link clicks go to onLinkClicked.
    if (text is AnnotatedString) {
      scope.UiText(
        text = text,
        styleKey = TextStyleKeys.default,
        paragraphStyle = ElnoviaParagraphStyle.left,
        onClick = onLinkClicked,
      )
    }
    else {
      // Plain text is flattened to a String and drawn in the theme's dimmed color, with no link
      // handling.
      scope.UiText(
        text = text.toString(),
        color = scope.getTheme().get(ThemeKeys.textDimmed),
        paragraphStyle = ElnoviaParagraphStyle.left,
      )
    }
    scope.Spacer(Modifier.height(12.dp))
    // The button needs an ElnoviaContext receiver, so the ColumnScope passed in must also be an
    // ElnoviaContext; a null button adds nothing after the last spacer.
    button?.let { (scope as ElnoviaContext).it() }
  }
}
