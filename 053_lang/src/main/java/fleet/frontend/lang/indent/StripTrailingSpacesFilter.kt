package fleet.frontend.lang.indent

import andel.text.Text
import fleet.ast.AST

/** Tells, per line, whether trailing spaces may be stripped there (not inside a literal that keeps them). */
interface StripTrailingSpacesFilter {
  fun isStripSpacesAllowedForLine(text: Text, ast: AST<*>?, line: Long): Boolean
}
