/*
 * Builds the regex used for stripping HTML.
 */
package fleet.frontend.code.daemon.ui

internal object ProblemsViewStripHtmlRegexClosure2 : () -> Regex {
  /**
   * Matches one tag plus any following tags separated only by whitespace, as a single match.
   */
  override fun invoke(): Regex = "(?s)<[^>]*>(\\s*<[^>]*>)*".toRegex()
}
