package fleet.plugins.textmate.frontend

import org.jetbrains.plugins.textmate.regex.RegexFacade
import org.jetbrains.plugins.textmate.regex.StringWithId

/**
 * A null pattern never matches.
 */
fun matches(line: String, regex: String?): Boolean {
  val re = regex?.let { RegexFacade.regex(it) }
  return re?.match(StringWithId(line), null)?.matched() ?: false
}

/**
 * Only spaces and tabs count, e.g. " \t x" gives " \t ".
 */
fun getIndent(line: String): String =
  line.takeWhile { it == ' ' || it == '\t' }

/**
 * The same leading spaces and tabs, read as a property.
 */
val String.indent: String
  @JvmName("indentOf") get() = getIndent(this)
