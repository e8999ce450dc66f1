/*
 * Holds regular expressions for YAML string escapes, booleans and numbers, each declared next to
 * the element type of the same name in the YAML language.
 */
package fleet.language.yaml

import fleet.com.intellij.psi.tree.IElementType
import fleet.org.jetbrains.yaml.YAMLLanguage
import kotlin.text.RegexOption

internal object YamlHighlightingExtension {
  /**
   * Comments mode ignores the layout whitespace and the # notes; a match is a backslash followed
   * by one listed character or x, u or U with exactly 2, 4 or 8 hex digits.
   */
  val stringEscapePattern = """
  \\(
        " | a | b | e | f | n | r | t | v | 0 | \\ | _   #Single letter string escapes
      | (x[0-9a-fA-F]{2})                              # 8 bit Unicode
      | (u[0-9a-fA-F]{4})                              # 16 bit Unicode
      | (U[0-9a-fA-F]{8})                              # 32 bit Unicode
    )""".toRegex(RegexOption.COMMENTS)
  val STRING_ESCAPE = IElementType("STRING_ESCAPE", YAMLLanguage)

  val booleanPattern = """^(true)|(false)$""".toRegex()
  val BOOLEAN = IElementType("BOOLEAN", YAMLLanguage)

  /**
   * For example, "-12.5e+3" matches: "-", then "1" and "2", then ".5", then "e+3", whose exponent
   * must start with 1 to 9.
   */
  val numberPattern = """
  ^(
    0
  | ( -? [1-9] [0-9]* ( \. [0-9] [0-9]* )? ( e [-+]? [1-9] [0-9]* )?)
  | (\.inf)
  | (-\.inf)
  | (\.nan)
  )$
  """.toRegex(RegexOption.COMMENTS)
  val NUMBER = IElementType("NUMBER", YAMLLanguage)
}
