// Stands in for the indent options of the maker's code style settings.
package fleet.com.intellij.psi.codeStyle

data class IndentOptions(
  val indentSize: Int = 4,
  val continuationIndentSize: Int = 8,
  val tabSize: Int = 4,
  val useTabs: Boolean = false,
)
