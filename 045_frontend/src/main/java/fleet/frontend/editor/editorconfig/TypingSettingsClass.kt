package fleet.frontend.editor.editorconfig

import boringFormatter.indenter.IndentingEditorSettings
import com.jetbrains.rhizomedb.DbContext
import fleet.api.FileAddress
import org.ec4j.core.model.Ec4jPath
import org.ec4j.core.model.EditorConfig

/**
 * The settings that typing and indenting read, drawn from the editor configs of a document; keys
 * no config sets fall back to the settings of the document (when a database is at hand) or defaults.
 */
data class TypingSettings(val editorConfigs: EditorConfigs) {
  /**
   * The value of [key] for the file at [path]: the nearest config that sets it wins (the walk stops
   * after a root config); the fallback configs are read only when none does.
   */
  fun lookupKey(key: String, path: FileAddress?): String? {
    val ec4jPath = Ec4jPath.Ec4jPaths.of(path?.path?.joinToString() ?: "foo.")
    fun EditorConfig.valueOf(): String? =
      sections.filter { key in it.properties && it.glob.match(ec4jPath) }.map { it.properties[key]!!.sourceValue.trim() }.lastOrNull()
    for (config in editorConfigs.configs) {
      config.valueOf()?.let { return it }
      if (config.isRoot) break
    }
    return editorConfigs.fallbackConfigs.firstNotNullOfOrNull { it.valueOf() }
  }

  // Where no config sets them, the indent style and sizes are the settings' (editor.indentStyle, editor.tabSize) of the
  // file's document, as the editor configs' own indentStyle, tabWidth and indentSize read them, while a database is bound.
  fun indentStyle(path: FileAddress?): IndentStyle =
    if ((lookupKey("indent_style", path) ?: if (DbContext.isBound()) editorConfigs.indentStyle(path) else null) == "tab") IndentStyle.Tab
    else IndentStyle.Space

  fun tabSize(path: FileAddress?): Int =
    lookupKey("tab_width", path)?.toIntOrNull() ?: if (DbContext.isBound()) editorConfigs.tabWidth(path) else DEFAULT_INDENT

  fun indentSize(path: FileAddress?): Int = when (val size = lookupKey("indent_size", path)) {
    "tab" -> tabSize(path)
    else -> size?.toIntOrNull() ?: if (DbContext.isBound()) editorConfigs.indentSize(path) else DEFAULT_INDENT
  }

  fun toIndentingEditorSettings(path: FileAddress?): IndentingEditorSettings {
    val usesTabs = indentStyle(path) == IndentStyle.Tab
    val tabSize = tabSize(path)
    val indentSize = indentSize(path)
    return object : IndentingEditorSettings {
      override val usesTabs: Boolean = usesTabs
      override val tabSize: Int = tabSize
      override val indentSize: Int = indentSize
      override fun getProperty(key: String): String? = lookupKey(key, path)
    }
  }

  fun toEditorConfigs(): EditorConfigs = editorConfigs

  companion object {
    const val DEFAULT_INDENT: Int = 4

    val default: TypingSettings = TypingSettings(EditorConfigs.empty)

    fun withDbSettings(editorConfigs: EditorConfigs): TypingSettings = TypingSettings(editorConfigs)
  }
}

fun toIndentingEditorSettings(settings: TypingSettings, path: FileAddress?): IndentingEditorSettings =
  settings.toIndentingEditorSettings(path)

/** Keys of the editor config properties that typing handlers read. */
object CommonTypingSettingsKeys {
  const val autoIndent: String = "ij_auto_indent"
  const val autoCloseBrace: String = "ij_auto_close_brace"
  const val autoCloseQuotes: String = "ij_auto_close_quotes"
  const val embrace: String = "ij_embrace"
  const val preserveTrailingSpaces: String = "ij_preserve_trailing_spaces"
  const val reformat: String = "ij_reformat_on_typing"
}

/** Values of the editor config properties that typing handlers read. */
object CommonTypingSettingsValues {
  const val yes: String = "true"
  const val no: String = "false"
  const val smart: String = "smart"
}
