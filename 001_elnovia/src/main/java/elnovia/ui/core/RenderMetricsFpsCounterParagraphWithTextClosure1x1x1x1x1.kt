/*
 * Builds a paragraph that holds the given text in one fixed text style, using the stored font
 * collection and the platform's default font rasterisation settings.
 */
@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package elnovia.ui.core

import fleet.compose.theme.text.FontRasterSettingsFleetDefaults
import fleet.compose.theme.text.buildParagraph
import fleet.compose.theme.text.styledText
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.Paragraph
import org.jetbrains.skia.paragraph.TextStyle

internal class RenderMetricsFpsCounterParagraphWithTextClosure1x1x1x1x1(
  private val fontCollection: FontCollection,
  private val textStyle: TextStyle,
) : (String) -> Paragraph {
  /**
   * Nothing is cached: each call builds a new paragraph from its text.
   */
  override fun invoke(text: String): Paragraph = buildParagraph(
    fontCollection = fontCollection,
    rasterizationSettings = FontRasterSettingsFleetDefaults.defaultForCurrentPlatform(),
  ) {
    styledText(text, textStyle)
  }
}
