/*
 * Registers a series of Compose text examples with a gallery. The object itself is a function that
 * takes a Gallery, and each call to invoke passes a title and a content value to gallery.example.
 * One of these entries receives an annotated string that is built inside invoke. Two helpers
 * follow: a layout modifier that positions content by its first baseline, and a composable that
 * shows a link whose label includes a counter.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.examples

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.unit.Dp

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.link
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("BasicText", content = ComposeTextComposeTextExamplesClosure1x1)

    gallery.example("Overflow", content = ComposeTextComposeTextExamplesClosure1x2)

    gallery.example("Style", content = ComposeTextComposeTextExamplesClosure1x3)

    gallery.example("AnnotatedString1", content = ComposeTextComposeTextExamplesClosure1x4)

    gallery.example("AnnotatedString2", content = ComposeTextComposeTextExamplesClosure1x5)

    gallery.example("AnnotatedString3", content = ComposeTextComposeTextExamplesClosure1x6)

    gallery.example("AdvancedStyling", content = ComposeTextComposeTextExamplesClosure1x7)

    gallery.example("Fonts", content = ComposeTextComposeTextExamplesClosure1x8)

    gallery.example("InlineContent", content = ComposeTextComposeTextExamplesClosure1x9)

    gallery.example("Links", content = ComposeTextComposeTextExamplesClosure1x10)

    gallery.example("Emoji", content = ComposeTextComposeTextExamplesClosure1x11)

    gallery.example("Baseline1", content = ComposeTextComposeTextExamplesClosure1x12)

    gallery.example("Baseline2", content = ComposeTextComposeTextExamplesClosure1x13)

    gallery.example("ElnoviaSelectionContainer", content = ComposeTextComposeTextExamplesClosure1x14)

    gallery.example("PartiallySelectableText", content = ComposeTextComposeTextExamplesClosure1x15)

    // The string is built again on every invoke. It holds two spans tagged "[CLICK]" and "[HOVER]"
    // that cover "click me!" and "hover me!", surrounded by plain text. The finished value goes to
    // the example registered below, where something can look up these spans by their tag.
    val text = buildAnnotatedString {
      append("Simple text ")
      withAnnotation(tag = "[CLICK]", annotation = "[CLICKED1!]") {
        append("click me!")
      }
      append(" ")
      withAnnotation(tag = "[HOVER]", annotation = "[HOVERED1]") {
        append("hover me!")
      }
      append(" Some more text")
    }

    gallery.example("Clickable Text With Selection Without Column",
                    content = ComposeTextComposeTextExamplesClosure1x16(text))

    gallery.example("Text With Compose Link", content = ComposeTextComposeTextExamplesClosure1x17)

    gallery.example("Link With Dynamic Text", content = ComposeTextComposeTextExamplesClosure1x18)

    gallery.example("Very Long Link with Wraps", content = ComposeTextComposeTextExamplesClosure1x19)

    gallery.example("Lines Shouldn't Overlap", content = ComposeTextComposeTextExamplesClosure1x20)
  }

  // Shifts the content so that its first baseline lies the given distance below the top.
  internal fun Modifier.firstBaselineToTop(firstBaselineToTop: Dp): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)

    // The check fails with IllegalStateException when the measured content reports no first
    // baseline, so this modifier only works on content that has one, such as text.
    check(placeable[FirstBaseline] != AlignmentLine.Unspecified)
    val firstBaseline = placeable[FirstBaseline]

    // The offset moves the content down so that its baseline lands at the requested distance. For
    // example, 24.dp at density 1 is 24px, and with a first baseline at 18px the offset is 6. A
    // baseline below the target gives a negative offset instead.
    val placeableY = firstBaselineToTop.roundToPx() - firstBaseline
    // The offset is added to the content's own height, so the layout grows by a positive shift and
    // shrinks by a negative one. With a content height of 30 and an offset of 6, the height is 36.
    val height = placeable.height + placeableY
    layout(placeable.width, height,
           placementBlock = ComposeTextComposeTextExamplesFirstBaselineToTopClosure1x1x1(placeable, placeableY))
  }

  /**
   * The theme and font rasterization settings are read from composition locals and handed to link,
   * so the link's look follows whatever theme is current. Because the counter is part of the
   * label, the shown text changes each time the caller passes a new value.
   */
  @Composable
  internal fun ElnoviaContext.LinkWithDynamciText(counter: Int) {
    val fontRasterizationSettings = LocalFontRasterizationSettings.current
    val theme = LocalTheme.current

    ElnoviaSelectionContainer {
      UiText(
        buildAnnotatedString {
          append("Text with ")
          link(
            "Click me $counter!",
            linkAnnotation = LinkAnnotation.Url(
              "https://company.example"
            ),
            theme = theme,
            fontRasterizationSettings = fontRasterizationSettings
          )
          append(" link wrapped in green theming.")
        },
        style = TextStyleKeys.Default
      )
    }
  }
}
