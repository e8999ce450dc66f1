package fleet.maven

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor
import org.intellij.lang.annotations.Language

/**
 * The prefix adds groups to every pattern; the trailing 9 is passed unchanged to the base
 * processor.
 */
open class MavenRegexMarkupProcessor(@Language("RegExp") pattern: String, allowNoPrefix: Boolean = false) : RegexpFileRefMarkupProcessor(
  // The pattern must follow a log level marker such as [INFO];
  // with allowNoPrefix it may also start at the beginning of the line
  (if (allowNoPrefix) """(^|\s*\[\w+]\s*( /)?)""" else """(\s*\[\w+]\s*( /)?)""") + pattern, 9
) {
  /** The same processor for [regex], which must follow a log level marker. */
  constructor(@Language("RegExp") regex: String) : this(regex, false)
}
