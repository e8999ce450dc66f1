@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package fleet.compose.theme.text

import androidx.compose.ui.text.FontRasterizationSettings
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.Paragraph
import org.jetbrains.skia.paragraph.ParagraphBuilder
import org.jetbrains.skia.paragraph.ParagraphStyle
import org.jetbrains.skia.paragraph.TextStyle

/** Appends [text] in [style] to the paragraph being built. */
fun ParagraphBuilder.styledText(text: String, style: TextStyle): ParagraphBuilder {
  pushStyle(style)
  addText(text)
  popStyle()
  return this
}

/**
 * A Skia paragraph of what [content] appends, with the fonts of [fontCollection] drawn with
 * [rasterizationSettings]; it still has to be laid out before it is painted.
 */
fun buildParagraph(
  fontCollection: FontCollection,
  rasterizationSettings: FontRasterizationSettings,
  paragraphStyle: ParagraphStyle = ParagraphStyle(),
  content: ParagraphBuilder.() -> Unit,
): Paragraph {
  paragraphStyle.fontRastrSettings = rasterizationSettings.toSkija()
  val builder = ParagraphBuilder(paragraphStyle, fontCollection)
  try {
    builder.content()
    return builder.build()
  } finally {
    builder.close()
  }
}
