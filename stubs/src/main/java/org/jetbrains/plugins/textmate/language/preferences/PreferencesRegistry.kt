// Stand-in for the TextMate plugin's preferences registry: preferences looked up by scope.
package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

interface PreferencesRegistry {
  /** True when [c] ends the opening text of some smart typing pair. */
  fun isPossibleLeftSmartTypingBrace(c: Char): Boolean

  /** True when [c] ends the closing text of some smart typing pair. */
  fun isPossibleRightSmartTypingBrace(c: Char): Boolean

  /** The preferences whose selector matches [scope], best match first. */
  fun getPreferences(scope: TextMateScope): List<Preferences>
}
