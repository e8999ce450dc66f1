package fleet.themes

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.Serializable
import elnovia.model.ThemeKey

internal fun createThemeLogger(): KLogger = KLoggers.logger("fleet.themes")

/** The named colors of a theme ("colors" section). */
data class Colors(val colors: Map<String, Color>) {
  companion object {
    val empty: Colors = Colors(emptyMap())
  }
}

/** The palette of a theme: named base colors that other sections may refer to by name. */
data class Palette(val prefix: String?, val colors: Map<String, Color>) {
  companion object {
    val empty: Palette = Palette(null, emptyMap())
  }
}

/** Reads one entry of the "meta" section: [retrieve] converts the text, [validate] accepts the result. */
internal class KeyRetriever<T>(val key: ThemeKey<T>, val retrieve: (String) -> T, val validate: (T) -> Boolean)

@Serializable
internal enum class PFontWeight {
  NORMAL, SEMI_BOLD, BOLD;

  fun isBold(): Boolean = this == BOLD
  fun isSemiBold(): Boolean = this == SEMI_BOLD
}

@Serializable
internal enum class PFontStyle {
  NORMAL, ITALIC;

  fun isItalic(): Boolean = this == ITALIC
}

/** Older form of the font flags, kept for themes written before fontWeight/fontStyle. */
@Serializable
internal data class PFontModifier(
  val italic: Boolean = false,
  val bold: Boolean = false,
  val semiBold: Boolean = false,
)

/** A border drawn around text; shown as a decoration of the BORDER style. */
@Serializable
internal data class PTextBorder(
  val color: String? = null,
  val thickness: Double? = 1.0,
) {
  fun asDecoration(colors: Map<String, Color>): ElnoviaTextDecoration? {
    val color = stringToColor(color, colors) ?: return null
    return ElnoviaTextDecoration(color, ElnoviaTextDecoration.Style.BORDER, ElnoviaTextDecoration.Position.UNDER, (thickness ?: 1.0).toFloat())
  }
}

/** A text style of a theme: font, line height as a ratio of the size, letter spacing in points. */
@Serializable
internal data class PTextSpec(
  val fontSpec: PFontSpec? = null,
  val lineHeight: Float? = null,
  val letterSpacing: Float? = null,
  val baselineShiftOverride: Float? = null,
) {
  fun asTextSpec(): TextSpec? {
    val font = fontSpec?.asFontSpec() ?: return null
    val default = TextSpec()
    return TextSpec(
      fontSpec = font,
      lineHeightScale = lineHeight ?: default.lineHeightScale,
      letterSpacing = letterSpacing?.sp ?: default.letterSpacing,
      baselineShift = baselineShiftOverride ?: default.baselineShift,
    )
  }
}
