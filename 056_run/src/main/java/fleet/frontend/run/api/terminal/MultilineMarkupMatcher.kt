/*
 * Answers named-group and range queries from a list of regex match results, using the first match
 * that can answer.
 */
package fleet.frontend.run.api.terminal

import andel.text.TextRange

@JvmInline
value class MultilineMarkupMatcher(private val matchers: List<MatchResult>) {

  fun group(name: String): String? = withMatchers(name) { matcher, groupName ->
    matcher.groups[groupName]?.value
  }

  fun range(name: String): TextRange? = withMatchers(name) { matcher, _ ->
    TextRange(matcher.range)
  }

  private fun <T, P> withMatchers(param: P, action: (MatchResult, P) -> T): T? {
    matchers.forEach { matcher ->
      try {
        // A match without the named group throws IllegalArgumentException, so the next one is
        // tried; a null result still ends the search here.
        return action(matcher, param)
      }
      catch (e: IllegalArgumentException) {
        // ignore, attempt using another matcher
      }
    }
    return null
  }
}
