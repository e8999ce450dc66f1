/*
 * Turns a theme TextSpec into text styles for two renderers. One is a Skia paragraph TextStyle,
 * sized in pixels through a Density, with its typeface looked up in a font collection. The other
 * is a Compose SpanStyle, whose font family comes from asset fonts registered with the window
 * manager. The composable helpers read the spec, the current density and a default colour from the
 * theme and the composition before converting. fontFamilyForName fills the shared
 * FontFamiliesByName.fontPaths cache the first time it finds it null. The Skia conversion logs,
 * rather than fails, when a typeface, decoration or baseline shift cannot be mapped.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.compose.theme.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformSpanStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextDecorationLineStyle
import androidx.compose.ui.util.fastJoinToString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.platform.Font
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.unit.Density
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.toPaint
import fleet.compose.theme.toSkija
import elnovia.ReadScope
import elnovia.model.ThemeKey
import elnovia.ui.core.ElnoviaLogger
import elnovia.windowManagement.extensions.getFontCollection
import elnovia.windowManagement.extensions.getRegisteredAssetFontPaths
import elnovia.windowManagement.extensions.windowManager
import org.jetbrains.skia.FontFeature
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.TextStyle

@Composable
fun ReadScope.textSpec(key: ThemeKey<TextSpec>): TextSpec {
  return getTheme().textSpec(key)
}

/**
 * Must run inside composition, because density comes from LocalDensity; the colour defaults to the
 * theme's textPrimary.
 */
@Composable
fun ReadScope.skTextStyle(
  textSpec: TextSpec,
  color: Color = getTheme().get(ThemeKeys.textPrimary),
  background: Color? = null,
  decoration: ElnoviaTextDecoration? = null
) = textSpec.toSkTextStyle(
  density = LocalDensity.current,
  color = color,
  backgroundColor = background,
  decoration = decoration
)

/**
 * Inside apply, unqualified names belong to the Skia TextStyle being built, while
 * this@toSkTextStyle names the spec being converted.
 */
fun TextSpec.toSkTextStyle(
  density: Density,
  color: Color? = null,
  backgroundColor: Color? = null,
  decoration: ElnoviaTextDecoration? = null,
  fontCollection: FontCollection = windowManager().getFontCollection()
) = TextStyle().apply {
  fontStyle = this@toSkTextStyle.fontSpec.fontStyle()
  fontSize = with(density) { this@toSkTextStyle.fontSpec.size.toPx() }
  fontFamilies = arrayOf(this@toSkTextStyle.fontSpec.family)
  // Takes the first typeface matching the family and style; when none matches, typeface stays null
  // and a trace is logged only if tracing is enabled.
  typeface = fontCollection.findTypefaces(fontFamilies, fontStyle).let { typefaces ->
    typefaces.getOrNull(0) ?: run {
      ElnoviaLogger.logger.let {
        if (it.isTraceEnabled)
          it.trace("Failed to find typeface for: ${this@toSkTextStyle.fontSpec}")
      }
      null
    }
  }
  color?.let {
    setForeground(color.toPaint())
  }
  backgroundColor?.let {
    setBackground(backgroundColor.toPaint())
  }
  decoration?.let {
    decoration.toSkija()?.let {
      decorationStyle = it
    } ?: run {
      ElnoviaLogger.logger.let {
        if (it.isWarnEnabled)
          it.warn("Decoration $decoration is not supported in Skia and being ignored")
      }
    }
  }
  // A non-null lineHeight only switches scaling on; the actual height multiplier is
  // lineHeightScale, and half leading splits the extra space evenly above and below the text.
  lineHeight?.let { lineHeight ->
    height = this@toSkTextStyle.lineHeightScale
    isHalfLeading = true
  }
  // fontMetrics depends on the typeface and fontSize set above, so this step must stay after them;
  // with baselineShift 0.5 and ascent -10 the result is 5.
  val baselineShiftF = -this@toSkTextStyle.baselineShift * fontMetrics.ascent
  // A NaN or infinite product leaves Skia's baseline shift at its default instead of passing it
  // on.
  if (!baselineShiftF.isInfinite() && !baselineShiftF.isNaN()) {
    baselineShift = baselineShiftF
  } else {
    ElnoviaLogger.logger.let {
      if (it.isTraceEnabled) {
        it.trace(
          """We got NaN for baselineShift, for ${this@toSkTextStyle}
            |given ${this@toSkTextStyle.baselineShift}, this.fontMetrics.ascent: ${this.fontMetrics.ascent}""".trimMargin()
        )
      }
    }
  }
  letterSpacing = with(density) { this@toSkTextStyle.letterSpacing.toPx() }
  // Only sp word spacing converts to pixels; any other unit becomes 0.
  wordSpacing = this@toSkTextStyle.wordSpacing.let { if (it.isSp) with(density) { it.toPx() } else 0f }
  this@toSkTextStyle.fontFeatures.forEach {
    addFontFeature(FontFeature(it.key.value, it.value))
  }
}

/** a FontFamily for the name that will use Variable fonts if available, or fallback to regular one otherwise
 *
 * @param name Name of the font
 * @param weight font weight
 * @param variationSettings variation settings for a variable font
 */
fun fontFamilyForName(
  name: String,
  weight: FontWeight = FontWeight.Normal,
  variationSettings: FontVariation.Settings? = null
): FontFamily {
  // The registered asset font paths are fetched once and kept in the shared object for later
  // calls.
  if (FontFamiliesByName.fontPaths == null)
    FontFamiliesByName.fontPaths = windowManager().getRegisteredAssetFontPaths()

  val assetFontFamilies = FontFamiliesByName.assetFontFamilies
  // Asset families are keyed without spaces, so "JetBrains Mono" is looked up as "JetBrainsMono".
  val fontFamilyId = name.replace(" ", "")

  // Lookup order is standard asset families, then variable asset fonts built into Font objects,
  // then a platform family with the unmodified name.
  return assetFontFamilies.standard[fontFamilyId]
    ?: assetFontFamilies.variable[fontFamilyId]?.map { variableFont ->
      val style = if (variableFont.isItalic) FontStyle.Italic else FontStyle.Normal
      // Explicit settings replace the ones derived from weight and italic.
      val variations = variationSettings ?: FontVariation.Settings(weight, style)
      Font(
        variableFont.path.toFile(),
        weight = weight,
        style = style,
        variationSettings = variations
      )
    }?.let { fonts ->
      FontFamily(fonts)
    }
    ?: FontFamily(name)
}

/** The monospaced family of code and terminal text: the JetBrains Mono asset fonts, or the platform's family of that name. */
val JetBrainsMono: FontFamily
  get() = fontFamilyForName("JetBrains Mono")

/**
 * An empty map gives null, so no feature string is set. Otherwise entries are sorted by tag and
 * joined with ", ", so calt=1 and liga=0 give "calt 1, liga 0".
 */
private fun fontFeatureSettingsAsString(fontFeatures: Map<FontFeatureTag, Int>): String? {
  return when {
    fontFeatures.isEmpty() -> null
    else -> {
      fontFeatures.entries.sortedBy { it.key.value }
        .map { (tag, value) ->
          "${tag.value} $value"
        }.fastJoinToString()
    }
  }
}

fun TextSpec.toSpanStyle(
  color: Color? = null,
  background: Color? = null,
  elnoviaTextDecoration: ElnoviaTextDecoration? = null
): SpanStyle {
  val fontWeight = FontWeight(fontSpec.weight)
  val fontStyle = if (fontSpec.italic) FontStyle.Italic else FontStyle.Normal
  // explicit font variations are layered over the ones derived from weight and style
  val fontVariationSettings = fontSpec.fontVariationSettings?.let {
    // Explicit settings are merged onto the weight and style defaults.
    FontVariation.Settings(fontWeight, fontStyle).merge(it)
  } ?: FontVariation.Settings(fontWeight, fontStyle)

  // Colour is taken from the decoration first, then the colour argument, then Unspecified.
  // FontSynthesis.None stops bold or italic from being faked.
  return SpanStyle(
    textDecoration = elnoviaTextDecoration?.toTextDecoration() ?: TextDecoration.None,
    color = elnoviaTextDecoration?.color
        ?: color
        ?: Color.Unspecified,
    fontSize = fontSpec.size,
    fontWeight = FontWeight(fontSpec.weight),
    fontStyle = fontStyle,
    fontSynthesis = FontSynthesis.None,
    fontFamily = fontFamilyForName(
      name = fontSpec.family,
      weight = fontWeight,
      variationSettings = fontVariationSettings
    ),
    fontFeatureSettings = fontFeatureSettingsAsString(fontFeatures),
    letterSpacing = letterSpacing,
    baselineShift = BaselineShift(baselineShift),
    textGeometricTransform = null,
    localeList = LocaleList.current,
    background = background ?: Color.Unspecified,
    shadow = Shadow.None,
    platformStyle = PlatformSpanStyle(
      textDecorationLineStyle = elnoviaTextDecoration?.let {
        when (it.style) {
          null -> null
          ElnoviaTextDecoration.Style.SOLID -> TextDecorationLineStyle.Solid
          ElnoviaTextDecoration.Style.DOUBLE -> TextDecorationLineStyle.Double
          ElnoviaTextDecoration.Style.DOTTED -> TextDecorationLineStyle.Dotted
          ElnoviaTextDecoration.Style.DASHED -> TextDecorationLineStyle.Dashed
          ElnoviaTextDecoration.Style.WAVY -> TextDecorationLineStyle.Wavy
          // BORDER has no matching line style, so it maps to null, just as a missing style does.
          ElnoviaTextDecoration.Style.BORDER -> null
        }
      },
    ),
  )
}
