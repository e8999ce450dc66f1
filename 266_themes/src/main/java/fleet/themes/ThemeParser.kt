package fleet.themes

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

private val themeJson = Json { ignoreUnknownKeys = true; isLenient = true }

/**
 * Reads a theme file: the "meta", "palette", "colors", "textAttributes" and "styles" sections.
 * Color values name a palette entry or are written as hex; entries that resolve to no color are
 * left out. A missing "textAttributes" section gives null, so merging keeps the underlying ones.
 */
internal fun parseThemeBlock(text: String): ThemeData {
  val root = themeJson.parseToJsonElement(text).jsonObject

  val meta = mutableMapOf<ThemeKey<*>, Any>()
  (root["meta"] as? JsonObject)?.collectMetaTo(meta)

  val paletteColors = linkedMapOf<String, Color>()
  (root[MAIN_PALETTE_SECTION] as? JsonObject)?.forEach { (name, value) ->
    stringToColor((value as? JsonPrimitive)?.contentOrNull, paletteColors)?.let { paletteColors[name] = it }
  }

  val colors = linkedMapOf<String, Color>()
  (root["colors"] as? JsonObject)?.forEach { (name, value) ->
    stringToColor((value as? JsonPrimitive)?.contentOrNull, paletteColors)?.let { colors[name] = it }
  }

  val textAttributes = (root["textAttributes"] as? JsonObject)?.mapValues { (_, value) ->
    themeJson.decodeFromJsonElement(PTextAttributes.serializer(), value)
  }

  val styles = (root["styles"] as? JsonObject)?.mapValues { (_, value) ->
    themeJson.decodeFromJsonElement(PTextSpec.serializer(), value)
  } ?: emptyMap()

  return ThemeData(
    meta = meta,
    textAttributes = textAttributes,
    styles = styles,
    colors = Colors(colors),
    palette = Palette(null, paletteColors),
  )
}

private const val MAIN_PALETTE_SECTION = "palette"
