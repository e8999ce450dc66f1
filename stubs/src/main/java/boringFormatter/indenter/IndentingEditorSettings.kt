// Stands in for the indent settings of the maker's rule-based formatter library.
package boringFormatter.indenter

/** How indents are written: with tabs or spaces, and their widths. */
interface IndentingEditorSettings {
  val usesTabs: Boolean
  val tabSize: Int
  val indentSize: Int

  /** The editor config value of [key], null when unset. */
  fun getProperty(key: String): String? = null
}

data class SimpleIndentingEditorSettings(
  override val usesTabs: Boolean = false,
  override val tabSize: Int = 4,
  override val indentSize: Int = 4,
  val properties: Map<String, String> = emptyMap(),
) : IndentingEditorSettings {
  override fun getProperty(key: String): String? = properties[key]
}

/** The indent for [size] columns: tabs first when tabs are used, then spaces. */
fun IndentingEditorSettings.getIndentString(size: Long): String {
  if (size <= 0) return ""
  if (!usesTabs || tabSize <= 0) return " ".repeat(size.toInt())
  return "\t".repeat((size / tabSize).toInt()) + " ".repeat((size % tabSize).toInt())
}

fun IndentingEditorSettings.getIndentString(size: Int): String = getIndentString(size.toLong())

/** The width in columns of the leading blanks of [line], tabs reaching the next tab stop. */
fun getAbsoluteIndentSize(config: IndentingEditorSettings, line: CharSequence): Long {
  var size = 0L
  for (c in line) {
    size = when (c) {
      ' ' -> size + 1
      '\t' -> if (config.tabSize > 0) (size / config.tabSize + 1) * config.tabSize else size
      else -> return size
    }
  }
  return size
}
