/*
 * Returns a map from characters to text layouts, produced by shapeDigits for the captured gutter
 * text style, font family resolver and density. Nothing is cached here, so every call shapes
 * again.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density

internal class EditorGutterEditorGutterDigitTextLinesStateClosure3x1x1x1x1x1(private val gutterTextStyle: TextStyle,
                                                                               private val fontFamilyResolver: FontFamily.Resolver,
                                                                               private val density: Density) : () -> Map<Char, TextLayoutResult> {
  override fun invoke(): Map<Char, TextLayoutResult> {
    return shapeDigits(gutterTextStyle, fontFamilyResolver, density)
  }
}
