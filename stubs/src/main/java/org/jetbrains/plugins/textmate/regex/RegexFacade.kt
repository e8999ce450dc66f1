// Stand-in for the TextMate plugin's regex facade, searching with java.util.regex.
package org.jetbrains.plugins.textmate.regex

import java.util.regex.Pattern

/** A compiled TextMate pattern. */
class RegexFacade private constructor(private val pattern: Pattern) {
  /** Searches [string] for the pattern anywhere in it; [checkCancelled] is run before the search when given. */
  fun match(string: StringWithId, checkCancelled: Runnable?): MatchData {
    checkCancelled?.run()
    return MatchData(pattern.matcher(string.string).find())
  }

  /** The outcome of a search. */
  class MatchData(private val found: Boolean) {
    fun matched(): Boolean = found
  }

  companion object {
    /** Compiles [pattern]. */
    fun regex(pattern: String): RegexFacade = RegexFacade(Pattern.compile(pattern))
  }
}
