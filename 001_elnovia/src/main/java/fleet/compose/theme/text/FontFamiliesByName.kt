package fleet.compose.theme.text

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font
import java.nio.file.Path
import java.nio.file.Paths

/** A variable font file of an asset family, upright or italic. */
class VariableAssetFont(val path: Path, val isItalic: Boolean)

/**
 * The asset font families by id (the file name up to its style part, e.g. "JetBrainsMono" for
 * "JetBrainsMono-BoldItalic.ttf"): families of static fonts, and the variable font files of families
 * that have them (file names with an axis part such as "[wght]").
 */
class AssetFontFamilies(
  val standard: Map<String, FontFamily>,
  val variable: Map<String, List<VariableAssetFont>>,
) {
  companion object {
    private val weightsBySuffix = listOf(
      "ExtraLight" to 200, "UltraLight" to 200, "SemiBold" to 600, "DemiBold" to 600,
      "ExtraBold" to 800, "UltraBold" to 800, "Thin" to 100, "Light" to 300, "Regular" to 400,
      "Medium" to 500, "Bold" to 700, "Black" to 900, "Heavy" to 900,
    )

    fun of(paths: Collection<String>): AssetFontFamilies {
      val standard = mutableMapOf<String, MutableList<androidx.compose.ui.text.font.Font>>()
      val variable = mutableMapOf<String, MutableList<VariableAssetFont>>()
      for (pathString in paths) {
        val path = Paths.get(pathString)
        val name = path.fileName?.toString()?.substringBeforeLast('.') ?: continue
        val id = name.substringBefore('-').substringBefore('[')
        val style = name.removePrefix(id)
        val italic = style.contains("Italic", ignoreCase = true)
        if (style.contains('[')) {
          variable.getOrPut(id) { mutableListOf() }.add(VariableAssetFont(path, italic))
        } else {
          val weight = weightsBySuffix.firstOrNull { (suffix, _) -> style.contains(suffix, ignoreCase = true) }?.second ?: 400
          val fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal
          standard.getOrPut(id) { mutableListOf() }.add(Font(path.toFile(), FontWeight(weight), fontStyle))
        }
      }
      return AssetFontFamilies(standard.mapValues { (_, fonts) -> FontFamily(fonts) }, variable)
    }
  }
}

/** The asset font families built from the registered font paths, rebuilt when the paths are set. */
internal object FontFamiliesByName {
  private var cached: AssetFontFamilies? = null

  var fontPaths: Collection<String>? = null
    set(value) {
      field = value
      cached = null
    }

  val assetFontFamilies: AssetFontFamilies
    get() = cached ?: AssetFontFamilies.of(fontPaths.orEmpty()).also { cached = it }
}
