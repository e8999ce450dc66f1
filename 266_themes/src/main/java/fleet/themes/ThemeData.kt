/*
 * Holds one theme's metadata, text attributes, text styles, colors and palette, and flattens them
 * into a single persistent map keyed by ThemeKey. merge layers another ThemeData over this one,
 * with the other's entries winning on equal keys, so themes can be stacked on the MINIMAL
 * baseline. toMap writes each section into one builder in a fixed order, and text attributes are
 * resolved against the palette's named colors. figmaFont turns style values given in design-tool
 * units into the name and spec pairs used by MINIMAL's styles.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.model.ThemeKey

/**
 * textAttributes is nullable: null means this theme brings none, which merge treats differently
 * from an empty map.
 */
internal data class ThemeData(
  val meta: Map<ThemeKey<*>, Any>,
  val textAttributes: Map<String, PTextAttributes>?,
  val styles: Map<String, PTextSpec>,
  val colors: Colors,
  val palette: Palette,
) {

  companion object {
    /**
     * A baseline theme with only a 16 dp icon size, built-in text styles keyed by name, no text
     * attributes and empty colors and palette; a theme merged onto it replaces any style of the
     * same name.
     */
    val MINIMAL = ThemeData(
      meta = mapOf(
        ThemeKeys.iconSize to 16.dp
      ),
      textAttributes = null,
      styles = mapOf(
        figmaFont(
          "header.0.semi.bold.text",
          fontFamily = "Inter Variable",
          fontWeight = 600,
          fontSize = 26,
          figmaFontSize = 26,
          lineHeight = 32,
        ),
        figmaFont(
          "header.1.semi.bold.text",
          fontFamily = "Inter Variable",
          fontWeight = 600,
          fontSize = 23,
          figmaFontSize = 23,
          lineHeight = 28,
        ),
        figmaFont(
          "header.1.text",
          fontFamily = "Inter Variable",
          fontWeight = 400,
          fontSize = 23,
          figmaFontSize = 23,
          lineHeight = 28,
        ),
        figmaFont(
          "header.2.semi.bold.text",
          fontFamily = "Inter Variable",
          fontWeight = 600,
          fontSize = 19,
          figmaFontSize = 19,
          lineHeight = 24,
        ),
        figmaFont(
          "header.2.text",
          fontFamily = "Inter Variable",
          fontWeight = 400,
          fontSize = 19,
          figmaFontSize = 19,
          lineHeight = 24,
        ),
        figmaFont(
          "header.3.semi.bold.text",
          fontFamily = "Inter Variable",
          fontWeight = 600,
          fontSize = 15,
          lineHeight = 20,
          letterSpacing = 0.1f,
        ),
        figmaFont(
          "header.3.text",
          fontFamily = "Inter Variable",
          fontWeight = 450,
          fontSize = 15,
          lineHeight = 20,
          letterSpacing = 0.1f,
        ),
        figmaFont(
          "header.4.semi.bold.text",
          fontFamily = "Inter Variable",
          fontWeight = 600,
          fontSize = 13,
          lineHeight = 18,
          letterSpacing = 0.4f,
        ),
        figmaFont(
          "header.5.semi.bold.text",
          fontFamily = "Inter Variable",
          fontWeight = 700,
          fontSize = 10,
          lineHeight = 14,
          letterSpacing = 10.0f,
        ),
        figmaFont(
          "default.text",
          fontFamily = "Inter Variable",
          fontWeight = 480,
          fontSize = 13,
          lineHeight = 16,
          letterSpacing = 0.4f,
        ),
        figmaFont(
          "default.italic.text",
          fontFamily = "Inter Variable",
          fontWeight = 480,
          fontSize = 13,
          lineHeight = 16,
          letterSpacing = 0.4f,
          isItalic = true,
        ),
        figmaFont(
          "default.semi.bold.text",
          fontFamily = "Inter Variable",
          fontWeight = 600,
          fontSize = 13,
          lineHeight = 16,
          letterSpacing = 0.4f,
        ),
        figmaFont(
          "default.multiline.text",
          fontFamily = "Inter Variable",
          fontWeight = 480,
          fontSize = 13,
          lineHeight = 18,
          letterSpacing = 0.4f,
        ),
        figmaFont(
          "medium.text",
          fontFamily = "Inter Variable",
          fontWeight = 500,
          fontSize = 12,
          lineHeight = 16,
          letterSpacing = 0.5f,
        ),
        figmaFont(
          "medium.semi.bold.text",
          fontFamily = "Inter Variable",
          fontWeight = 625,
          fontSize = 12,
          lineHeight = 16,
          letterSpacing = 0.5f,
        ),
        figmaFont(
          "small.text",
          fontFamily = "Inter Variable",
          fontWeight = 500,
          fontSize = 10,
          lineHeight = 14,
          letterSpacing = 0.6f,
        ),
        figmaFont(
          "code.text",
          fontFamily = "JetBrains Mono",
          fontWeight = 400,
          fontSize = 13,
          lineHeight = 22,
        ),
        figmaFont(
          "code.italic.text",
          fontFamily = "JetBrains Mono",
          fontWeight = 400,
          fontSize = 13,
          lineHeight = 22,
          isItalic = true,
        ),
        figmaFont(
          "code.bold.text",
          fontFamily = "JetBrains Mono",
          fontWeight = 700,
          fontSize = 13,
          lineHeight = 22,
        ),
      ),
      colors = Colors.Companion.empty,
      palette = Palette.Companion.empty,
    )
  }

  fun merge(other: ThemeData?): ThemeData {
    // A null overlay returns this same instance unchanged rather than a copy.
    if (other == null) return this

    // Map plus keeps the right-hand value on a duplicate key, so if both themes set
    // ThemeKeys.iconSize, other's value is kept.
    val newMeta = meta + other.meta
    // Text attributes are replaced as a whole, not merged per name: a non-null map in other, even
    // an empty one, discards all of this theme's attributes.
    val newTextAttributes = other.textAttributes ?: textAttributes
    val newStyles = styles + other.styles
    // Color entries merge by name with other's color winning, the same rule as meta and styles.
    val newColors = Colors(colors = colors.colors + other.colors.colors)
    // Only the palette colors merge; the prefix always comes from this theme and other's prefix is
    // dropped.
    val newPalette = Palette(
      prefix = palette.prefix,
      colors = palette.colors + other.palette.colors
    )

    return ThemeData(
      meta = newMeta,
      textAttributes = newTextAttributes,
      styles = newStyles,
      colors = newColors,
      palette = newPalette,
    )
  }

  /**
   * Sections are written in order meta, text attributes, styles, colors, so when two sections
   * produce equal keys the later put replaces the earlier one.
   */
  fun toMap(): PersistentMap<ThemeKey<*>, Any> =
    persistentHashMapOf<ThemeKey<*>, Any>().builder().apply {
      // The emptiness checks only skip work; an empty section would add nothing anyway.
      if (meta.isNotEmpty()) {
        putAll(meta)
      }

      // Both null and empty attribute maps are skipped, which also lets the call below use
      // textAttributes as non-null.
      if (!textAttributes.isNullOrEmpty()) {
        // Attributes are the only section that uses the palette, passed in so that each one can
        // resolve its colors by name.
        resolve(textAttributes, this) { p, colors ->
          p.asAttributes(colors)
        }
      }
      if (styles.isNotEmpty()) {
        // Styles ignore the palette and become text specs directly.
        resolve(styles, this) { p, _ ->
          p.asTextSpec()
        }
      }
      if (colors.colors.isNotEmpty()) {
        // The identity transform never returns null, so every color entry is stored.
        resolve(colors.colors, this) { color, _ ->
          color
        }
      }
    }.build()

  // Transforms each entry using the palette colors and stores non-null results under a theme key of the same name.
  private fun <F, T : Any> resolve(
    from: Map<String, F>,
    to: MutableMap<ThemeKey<*>, Any>,
    transform: (F, Map<String, Color>) -> T?,
  ) {
    // The same palette map is handed to every transform call.
    val nameToColor = palette.colors

    for ((name, f) in from) {
      // A null result leaves the key untouched, so a value written by an earlier section under an
      // equal key survives.
      transform(f, nameToColor)?.let {
        to[ThemeKey<T>(name)] = it
      }
    }
  }
}

/**
 * A built-in text style in the units of the design tool: sizes and line height in points, letter
 * spacing in percent of the size; [figmaFontSize] is the optical size of the font, when it has one.
 */
private fun figmaFont(
  keyName: String,
  fontFamily: String,
  fontWeight: Int,
  fontSize: Int,
  figmaFontSize: Int? = null,
  letterSpacing: Float = 0.0f,
  lineHeight: Int,
  isItalic: Boolean = false,
): Pair<String, PTextSpec> =
  figmaTextSpec(keyName, fontFamily, weight = fontWeight, size = fontSize, opticalSize = figmaFontSize,
            letterSpacing = letterSpacing, lineHeight = lineHeight, isItalic = isItalic)
