package fleet.frontend.ui.editor

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Lays out each decimal digit once in [style], so line numbers can be drawn digit by digit.
 */
internal fun shapeDigits(style: TextStyle, fontFamilyResolver: FontFamily.Resolver, density: Density): Map<Char, TextLayoutResult> {
  val measurer = TextMeasurer(fontFamilyResolver, density, LayoutDirection.Ltr, cacheSize = 0)
  return ('0'..'9').associateWith { digit ->
    measurer.measure(AnnotatedString(digit.toString()), style, softWrap = false, maxLines = 1)
  }
}
