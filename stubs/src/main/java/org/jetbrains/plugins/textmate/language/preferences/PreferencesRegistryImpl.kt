// Stand-in for the TextMate plugin's preferences registry, holding preferences in memory.
package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import org.jetbrains.plugins.textmate.language.syntax.selector.TextMateSelectorWeigherImpl
import java.util.concurrent.CopyOnWriteArrayList

class PreferencesRegistryImpl : PreferencesRegistry {
  private val preferences = CopyOnWriteArrayList<Preferences>()
  private val leftChars = HashSet<Char>()
  private val rightChars = HashSet<Char>()

  @Synchronized
  fun addPreferences(preferences: Preferences) {
    this.preferences.add(preferences)
    preferences.smartTypingPairs?.forEach { pair ->
      pair.left.lastOrNull()?.let { leftChars.add(it) }
      pair.right.lastOrNull()?.let { rightChars.add(it) }
    }
  }

  @Synchronized
  override fun isPossibleLeftSmartTypingBrace(c: Char): Boolean = c in leftChars

  @Synchronized
  override fun isPossibleRightSmartTypingBrace(c: Char): Boolean = c in rightChars

  override fun getPreferences(scope: TextMateScope): List<Preferences> {
    val weigher = TextMateSelectorWeigherImpl()
    return preferences.map { it to weigher.weigh(it.scopeSelector, scope) }
      .filter { it.second.weigh > 0 }
      .sortedByDescending { it.second }
      .map { it.first }
  }
}
