/*
 * Shows selectable multiline text with a URL link embedded between two plain runs of the same
 * sample sentence. The theme and font rasterization settings are read from the ElnoviaContext
 * before the builder runs, because the buildAnnotatedString lambda is not composable and cannot
 * read them itself.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.examples

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.runtime.Composable

import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.link
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x19 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    // The same sentence is used twice: once before the link and once after it.
    val text: String = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Phasellus gravida massa laoreet ultrices porttitor."
    val fontRasterizationSettings = example.getCurrent(LocalFontRasterizationSettings)
    val theme = example.getCurrent(LocalTheme)

    // Wrapping the text in the selection container lets the user select it.
    example.ElnoviaSelectionContainer {
      UiText(
        text = buildAnnotatedString {
          // This run reads "Text with Lorem ipsum … porttitor." and is followed directly by the
          // link.
          append("Text with " + text)
          // The link is styled with the captured theme and rasterization settings
          link(
            text = "Click me!",
            annotation = LinkAnnotation.Url(url = "https://vendor-site.example"),
            theme = theme,
            fontRasterizationSettings = fontRasterizationSettings,
          )
          // The closing run repeats the sentence and then adds the trailing phrase.
          append(text + " link wrapped in green theming.")
        },
        style = TextStyleKeys.defaultMultiline,
        paragraphStyle = ElnoviaParagraphStyle.multiline,
      )
    }
  }
}
