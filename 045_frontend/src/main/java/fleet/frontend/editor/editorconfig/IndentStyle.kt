package fleet.frontend.editor.editorconfig

/** How a line is indented. */
enum class IndentStyle { Space, Tab }

/** The indent found in a text: its width and style. */
data class GuessedIndent(val size: Int, val indentStyle: IndentStyle) {
  companion object {
    /** The indent taken when none can be found in the text: four spaces. */
    val default: GuessedIndent = GuessedIndent(4, IndentStyle.Space)
  }
}
