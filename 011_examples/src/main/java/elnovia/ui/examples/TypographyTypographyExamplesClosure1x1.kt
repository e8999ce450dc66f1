/*
 * Provides a sample screen of text styles as a composable function object. The two colors are
 * fixed when the object is built, and each call to invoke draws the same fixed sequence of
 * labelled samples with both of them. To change the colors of the whole list, build a new instance
 * rather than editing each line.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext

// Renders every text style as a sample line, separated by spacers of growing height.
internal class TypographyTypographyExamplesClosure1x1(
  private val foregroundColor: Color,
  private val backgroundColor: Color,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Column is reached through the context, so the samples stack vertically in the order they are
    // written here.
    context.Column {
      // Each label names the style key beside it. Keep the label and the key in step when adding
      // or reordering samples.
      UiText("H0 SemiBold", foregroundColor, TextStyleKeys.header0SemiBold, backgroundColor = backgroundColor)
      // Each gap is set on its own in dp, so changing one spacer moves only the samples below it.
      Spacer(Modifier.height(30.dp))
      UiText("H1 SemiBold", foregroundColor, TextStyleKeys.header1SemiBold, backgroundColor = backgroundColor)
      Spacer(Modifier.height(32.dp))
      UiText("H1", foregroundColor, TextStyleKeys.header1, backgroundColor = backgroundColor)
      Spacer(Modifier.height(34.dp))
      UiText("H2 SemiBold", foregroundColor, TextStyleKeys.header2SemiBold, backgroundColor = backgroundColor)
      Spacer(Modifier.height(36.dp))
      UiText("H2", foregroundColor, TextStyleKeys.header2, backgroundColor = backgroundColor)
      Spacer(Modifier.height(38.dp))
      UiText("H3 SemiBold", foregroundColor, TextStyleKeys.header3SemiBold, backgroundColor = backgroundColor)
      Spacer(Modifier.height(40.dp))
      UiText("H3", foregroundColor, TextStyleKeys.header3, backgroundColor = backgroundColor)
      Spacer(Modifier.height(41.dp))
      UiText("H4 SemiBold", foregroundColor, TextStyleKeys.header4SemiBold, backgroundColor = backgroundColor)
      Spacer(Modifier.height(44.dp))
      UiText("H5 SEMIBOLD", foregroundColor, TextStyleKeys.header5SemiBold, backgroundColor = backgroundColor)
      Spacer(Modifier.height(45.dp))
      UiText("Default", foregroundColor, TextStyleKeys.default, backgroundColor = backgroundColor)
      Spacer(Modifier.height(44.dp))
      UiText("Default Italic", foregroundColor, TextStyleKeys.defaultItalic, backgroundColor = backgroundColor)
      Spacer(Modifier.height(44.dp))
      UiText("Default SemiBold", foregroundColor, TextStyleKeys.defaultSemiBold, backgroundColor = backgroundColor)
      Spacer(Modifier.height(43.dp))
      UiText("Default Multiline", foregroundColor, TextStyleKeys.defaultMultiline, backgroundColor = backgroundColor)
      Spacer(Modifier.height(43.dp))
      UiText("Medium", foregroundColor, TextStyleKeys.medium, backgroundColor = backgroundColor)
      Spacer(Modifier.height(44.dp))
      UiText("Medium SemiBold", foregroundColor, TextStyleKeys.mediumSemiBold, backgroundColor = backgroundColor)
      Spacer(Modifier.height(46.dp))
      UiText("Small", foregroundColor, TextStyleKeys.small, backgroundColor = backgroundColor)
    }
  }
}
