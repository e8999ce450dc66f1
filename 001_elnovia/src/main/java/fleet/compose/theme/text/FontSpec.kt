package fleet.compose.theme.text

import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** A font by family name, size and weight (100 to 900). */
data class FontSpec(
  val family: String,
  val size: TextUnit,
  val weight: Int = 400,
  val italic: Boolean = false,
  val fontVariationSettings: FontVariation.Settings? = null,
) {
  /** The font variation settings, under the name the text example reads them by. */
  val fontVariations: FontVariation.Settings? get() = fontVariationSettings
}

/** The Skia font style of this spec: its weight, normal width, upright or italic. */
fun FontSpec.fontStyle(): org.jetbrains.skia.FontStyle =
  org.jetbrains.skia.FontStyle(weight, 5, if (italic) org.jetbrains.skia.FontSlant.ITALIC else org.jetbrains.skia.FontSlant.UPRIGHT)

/** How a piece of text is set: its font and the spacing around its glyphs and lines. */
data class TextSpec(
  val fontSpec: FontSpec = FontSpec("Inter", 13.sp, 400),
  val lineHeightScale: Float = 1.2f,
  val letterSpacing: TextUnit = TextUnit.Unspecified,
  val wordSpacing: TextUnit = 0.sp,
  val baselineShift: Float = 0f,
  val fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
  val tabSize: Int = 4,
) {
  val lineHeight: TextUnit get() = (fontSpec.size.value * lineHeightScale).sp

  /** The spec with the given font features set, the others kept. */
  fun copyWithFontFontFeatures(vararg features: Pair<FontFeatureTag, Int>): TextSpec = copy(fontFeatures = fontFeatures + features)

  /** The spec with a line height given as a scale of the font size (null keeps this one's) and a baseline shift. */
  fun copy(
    fontSpec: FontSpec = this.fontSpec,
    lineHeight: Float?,
    letterSpacing: TextUnit = this.letterSpacing,
    wordSpacing: TextUnit = this.wordSpacing,
    baselineShift: BaselineShift = BaselineShift(this.baselineShift),
    fontFeatures: Map<FontFeatureTag, Int> = this.fontFeatures,
    tabSize: Int = this.tabSize,
  ): TextSpec = copy(
    fontSpec = fontSpec,
    lineHeightScale = lineHeight ?: lineHeightScale,
    letterSpacing = letterSpacing,
    wordSpacing = wordSpacing,
    baselineShift = baselineShift.multiplier,
    fontFeatures = fontFeatures,
    tabSize = tabSize,
  )
}
