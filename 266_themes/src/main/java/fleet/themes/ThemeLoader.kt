/*
 * Turns theme JSON into Theme objects and turns a theme back into editable JSON text. Text is read
 * with readThemeFile, parsed through loadData and parseTheme inside a tracing span, and the
 * resulting ThemeData layers are merged in order: ThemeData.MINIMAL first, then a light or dark
 * default, then the theme's own data. createEditableThemeContent goes the other way, writing meta,
 * colors, textAttributes and palette sections by hand. The color helpers parse and print hex color
 * strings, and figmaTextSpec builds text specs that take their baseline shift from baselineShifts.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.graphics.css
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.tracing.span
import fleet.util.logging.KLogger
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import elnovia.model.Theme
import elnovia.model.ThemeKey

/**
 * Created on first use, so merely loading this code does not create a logger.
 */
private val logger: KLogger by lazy { createThemeLogger() }

// Readers for the entries of a theme's "meta" section
private val metaRetrievers: List<KeyRetriever<*>> = listOf(
  KeyRetriever(ThemeKeys.ThemeName, { it }, { true }),
  KeyRetriever(ThemeKeys.ThemeKind, { ThemeKind.valueOf(it) }, { true }),
  KeyRetriever(ThemeKeys.ThemeVersion, { it.toInt() }, { true }),
)

private const val MAIN_PALETTE_HEADER = "palette"

private const val CURRENT_THEME_VERSION = 8

// Baseline shift per text style, applied by figmaFont
private val baselineShifts: Map<String, Float> = mapOf(
  "header.0.semi.bold.text" to -0.028108597f,
  "header.1.semi.bold.text" to -0.027677536f,
  "header.1.text" to -0.027677536f,
  "header.2.semi.bold.text" to 0.0f,
  "header.2.text" to 0.0f,
  "header.3.semi.bold.text" to -0.04862213f,
  "header.3.text" to -0.04862213f,
  "header.4.semi.bold.text" to 0.0016679764f,
  "header.5.semi.bold.text" to 0.011592865f,
  "default.text" to 0.0016679764f,
  "default.italic.text" to 0.0016679764f,
  "default.semi.bold.text" to 0.0016679764f,
  "default.multiline.text" to 0.0016679764f,
  "medium.text" to -0.052923203f,
  "medium.semi.bold.text" to -0.052923203f,
  "small.text" to 0.011592865f,
  "code.text" to 0.0052785873f,
  "code.italic.text" to 0.0052785873f,
  "code.bold.text" to 0.0052785873f,
)

/**
 * If the file cannot be read, content is null and the function below falls back to the bundled
 * default theme.
 */
fun FleetTheme.loadFleetTheme(): Theme {
  val content = readThemeFile()
  return loadFleetTheme(content, isDefaultTheme, id.id)
}

/**
 * Chooses the base layer by case: a default theme is merged only over MINIMAL, even when its data
 * is null; missing data falls back to DEFAULT_THEME; otherwise the theme's kind selects the light
 * or dark default. Parse errors are not caught here.
 */
fun loadFleetTheme(themeContent: String?, isDefaultTheme: Boolean, idForLogging: String): Theme {
  return span("loadElnoviaTheme") {
    val thisData = themeContent?.let { loadData(it) }
    if (logger.isDebugEnabled) logger.debug("Loading theme: $idForLogging, data==null: ${thisData == null}")
    if (isDefaultTheme) {
      Theme(ThemeData.MINIMAL.merge(thisData).toMap())
    }
    else if (thisData == null) {
      Theme(ThemeData.MINIMAL.merge(loadData(DEFAULT_THEME)).toMap())
    }
    else {
      // Requires the theme's meta to hold a ThemeKind; if collectMetaTo skipped it, this cast
      // throws.
      val themeKind = thisData.meta[ThemeKeys.ThemeKind] as ThemeKind
      val defaultThemeData = when (themeKind) {
        ThemeKind.Light -> loadData(THEME_DEFAULT_LIGHT)
        ThemeKind.Dark -> loadData(THEME_DEFAULT_DARK)
      }
      Theme(ThemeData.MINIMAL.merge(defaultThemeData).merge(thisData).toMap())
    }
  }
}

/**
 * Island themes are layered over the standard light default, so they only need to list the keys
 * they change.
 */
fun getIslandLightTheme(): Theme {
  return Theme(
    (ThemeData.MINIMAL
      .merge(loadData(THEME_DEFAULT_LIGHT))
      .merge(loadData(THEME_ISLANDS_LIGHT))
      ).toMap()
  )
}

fun getIslandDarkTheme(): Theme {
  return Theme(
    (ThemeData.MINIMAL
      .merge(loadData(THEME_DEFAULT_DARK))
      .merge(loadData(THEME_ISLANDS_DARK))
      ).toMap()
  )
}

/**
 * Writes JSON by hand so that keys keep their order and groups are separated by blank lines. Each
 * color that equals a palette entry is written as that palette name.
 */
fun FleetTheme.createEditableThemeContent(): String {
  val themeData = ThemeData.MINIMAL.merge(loadData(this))

  val json = Json { prettyPrint = true }

  // Encoding a plain string as JSON adds the quotes and escapes special characters.
  fun quote(s: String): String = json.encodeToString(s)

  return buildString {
    appendLine("{")

    val name = quote("${themeData.meta[ThemeKeys.ThemeName] as? String ?: id.id} - Edited")
    val kind = quote(themeData.meta[ThemeKeys.ThemeKind].toString())
    // Throws if the merged meta has no integer version.
    val version = json.encodeToString(themeData.meta[ThemeKeys.ThemeVersion] as Int)

    appendLine("  \"meta\": {")
    appendLine("    ${json.encodeToString(ThemeKeys.ThemeName.name)}: $name,")
    appendLine("    ${json.encodeToString(ThemeKeys.ThemeKind.name)}: $kind,")
    appendLine("    ${json.encodeToString(ThemeKeys.ThemeVersion.name)}: $version")
    appendLine("  },")

    val colorItems = themeData.colors.colors.map { (k, v) -> k to v.toFleetThemeFormat(themeData.palette.colors) }
    append(json.encodeThemeSection("colors", colorItems))
    appendLine(",")

    val textItems = themeData.textAttributes?.toList() ?: listOf()
    append(json.encodeThemeSection("textAttributes", textItems))
    appendLine(",")

    val paletteItems = themeData.palette.colors.map { (k, v) -> k to v.toFleetThemeFormat() }
    append(json.encodeThemeSection("palette", paletteItems))
    appendLine()
    appendLine("}")
  }
}

/**
 * Example: for keys "a.x", "a.y", "b.z", a blank line is added before "b.z". Every item except the
 * last gets a trailing comma.
 */
private inline fun <reified T> Json.encodeThemeSection(
  name: String,
  items: List<Pair<String, T>>,
): String {
  return buildString {
    appendLine("  ${encodeToString(name)}: {")
    val lastItem = items.lastOrNull()?.first
    var lastSection: String? = null
    for ((key, value) in items) {
      val section = key.split(".").firstOrNull()
      // blank line between groups of keys with different prefixes
      if (lastSection != null) {
        if (lastSection != section) {
          // A key with no dot is its own section, so it never gets a blank line before it.
          if (section != key) {
            appendLine()
          }
        }
      }
      lastSection = section
      // prependIndent indents every line, so multi-line encoded values stay aligned.
      val chunk = "${encodeToString(key)}: ${encodeToString(value)}".prependIndent("    ")
      append(chunk)
      if (key != lastItem) {
        appendLine(",")
      }
      else {
        appendLine()
      }
    }
    append("  }")
  }
}

/**
 * Each channel is scaled by 255 and truncated, so 0.5 gives 127, or "7f". Alpha is left out when
 * it is 1. Example: red 1, green 0, blue 0, alpha 0.5 gives "#FF00007F".
 */
private fun Color.toFleetThemeFormat(paletteColors: Map<String, Color>? = null): String {
  fun hex(x: Float): String = "%02x".format((x * 255f).toLong())

  // prefer the name of a palette entry with the same color
  paletteColors?.filterValues { it == this }?.keys?.firstOrNull()?.let {
    // When several palette entries match, the first one in the map's iteration order wins.
    return it
  }
  val alpha = if (this.alpha == 1f) "" else hex(this.alpha)
  return "#${hex(red)}${hex(green)}${hex(blue)}${alpha}".uppercase()
}

/**
 * Returns true when inputProvider gives null, because parsing is then skipped without an error.
 */
fun FleetTheme?.canBeParsed(): Boolean {
  if (this == null) return false
  try {
    loader.inputProvider()?.bufferedReader()?.use { reader -> parseTheme(reader.readText()) }
    return true
  }
  catch (err: Throwable) {
    if (logger.isErrorEnabled) logger.error(err, "Unable to parse $id theme")
    return false
  }
}

/**
 * Null when the theme file cannot be read.
 */
private fun loadData(fleetTheme: FleetTheme): ThemeData? {
  return fleetTheme.readThemeFile()?.let { loadData(it) }
}

private fun loadData(themeContent: String): ThemeData = parseTheme(themeContent)


/**
 * Any failure, including one from inputProvider, is logged as a warning and gives null instead of
 * being thrown.
 */
fun FleetTheme.readThemeFile(): String? {
  return try {
    loader.inputProvider()?.bufferedReader()?.use { reader -> reader.readText() }
  }
  catch (err: Throwable) {
    if (logger.isWarnEnabled) logger.warn(err, "Unable to read theme $id")
    null
  }
}

private fun parseTheme(text: String): ThemeData {
  return span("parseTheme") {
    parseThemeBlock(text)
  }
}

/**
 * Keys with no matching retriever are ignored. A value that fails to convert, such as a version of
 * "abc", is dropped without notice. A non-primitive value makes jsonPrimitive throw.
 */
internal fun JsonObject.collectMetaTo(result: MutableMap<ThemeKey<*>, Any>) {
  for ((key, v) in this) {
    val value = v.jsonPrimitive
    @Suppress("UNCHECKED_CAST")
    val retriever = metaRetrievers.firstOrNull { it.key.name == key } as? KeyRetriever<Any>
    if (retriever != null) {
      val processedValue = try {
        retriever.retrieve(value.content)
      }
      catch (t: Throwable) {
        null
      }
      if (processedValue != null && retriever.validate(processedValue)) {
        result[retriever.key] = processedValue
      }
    }
  }
}


/**
 * A palette name is looked up first; if there is no match, the string is parsed as a color
 * literal.
 */
internal fun stringToColor(color: String?, keyToColor: Map<String, Color>) =
  color?.let { keyToColor[it] } ?: stringToColor(color)

/**
 * Example: "#FF000050%" gives main part "FF0000" and alpha 50 / 100 = 0.5. Any exception,
 * including from strings shorter than six characters, gives null.
 */
fun stringToColor(colorString: String?): Color? {
  return try {
    if (colorString == null) return null
    val finalColorString = if (colorString.startsWith("#")) colorString.drop(1) else colorString
    if (finalColorString.endsWith("%")) {
      // "RRGGBBnn%": six hex digits followed by the alpha in percent
      val mainPart = finalColorString.substring(0, 6)
      val alpha = finalColorString.substring(6).trimEnd('%')
      Color.css(mainPart).copy(alpha = alpha.toFloat() / 100)
    }
    else Color.css(finalColorString)
  }
  catch (ignore: Throwable) {
    null
  }
}

/**
 * Line height becomes a multiple of the size, and letter spacing goes from percent to an absolute
 * value. Example: size 13, lineHeight 20 gives about 1.538; letterSpacing 2 gives 0.26. Keys
 * missing from baselineShifts get a null override.
 */
internal fun figmaTextSpec(
  keyName: String,
  fontFamily: String,
  weight: Int,
  size: Int,
  opticalSize: Int? = null,
  letterSpacing: Float = 0.0f,
  lineHeight: Int,
  isItalic: Boolean = false,
): Pair<String, PTextSpec> {
  val variations = if (opticalSize != null) listOf(PFontVariation("opsz", opticalSize.toFloat())) else listOf()
  return keyName to PTextSpec(
    PFontSpec(fontFamily, size.toFloat(), weight, isItalic, variations),
    lineHeight.toFloat() / size,
    (letterSpacing / 100) * size,
    baselineShiftOverride = baselineShifts[keyName])
}
