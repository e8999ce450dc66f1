package fleet.plugins.textmate.frontend

import org.jetbrains.plugins.textmate.regex.RegexFacade
import org.jetbrains.plugins.textmate.regex.StringWithId

/**
 * A null pattern never matches.
 */
fun String.matches(regex: String?): Boolean {
  val re = regex?.let { RegexFacade.regex(it) }
  return re?.match(StringWithId(this), null)?.matched() ?: false
}

/**
 * Only spaces and tabs count, e.g. " \t x" gives " \t ".
 */
val String.indent: String
  get() = takeWhile { it == ' ' || it == '\t' }
